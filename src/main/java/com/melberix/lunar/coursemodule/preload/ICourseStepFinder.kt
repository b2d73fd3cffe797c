package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.bean.course.NormalDetailStep

interface ICourseStepFinder {

    /**
     * These lookups return a non-null step, so unlike getStepData they cannot signal a missing
     * match with null.
     */
    fun getLastNemoStepData(): NormalDetailStep

    fun getFirstStepData(): NormalDetailStep

    fun getFirstUnlockCreationStep(): NormalDetailStep

    fun getFirstIncompleteQuestionAnswerStep(): NormalDetailStep

    fun getFirstIncompleteCppStep(): NormalDetailStep

    fun getFirstLockImportantAiStep(): NormalDetailStep

    fun getStepDataByIndex(stepIndex: Int): NormalDetailStep

    fun getStepCount(): Int

    fun findIndexByStepId(stepId: String): Int

    fun getStepData(stepId: String): NormalDetailStep?

    fun getRelationStepData(stepData: NormalDetailStep): NormalDetailStep?

    fun getNextStepData(stepId: String): NormalDetailStep?

    fun getPreviousStepData(stepId: String): NormalDetailStep?

    fun getNextCreationStepData(stepId: String): NormalDetailStep?

    fun getNextRobotStepData(stepId: String): NormalDetailStep?

    fun findLastPointStepData(moduleType: String): NormalDetailStep?

    fun isFirstStep(stepData: NormalDetailStep?): Boolean

    fun isLastStep(stepData: NormalDetailStep?): Boolean

    fun hasProgramTypeStep(currentIndex: Int): Boolean

    /**
     * 是否配装编程步骤
     */
    fun isProgramTypeStep(stepData: NormalDetailStep?): Boolean

    /**
     * 是否配带创作步骤
     */
    fun hasNextCreationStep(currentIndex: Int): Boolean

    fun hasRobotStep(currentIndex: Int): Boolean

    /**
     * Omitting currentIndex passes 0.
     */
    fun hasNemoStep(currentIndex: Int = 0): Boolean

    /**
     * Accepts a nullable index, so callers can pass an absent index straight in without checking
     * it first.
     */
    fun isStepIndexLegal(index: Int?): Boolean
}
