/*
 * Declares read-only lookups over an ordered set of course steps. Steps can be fetched by index or
 * step id, as neighbours of a given step, or as the first or last step meeting a condition. Other
 * checks test a step's position or type, and these lookups return nullable step data.
 */
package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.bean.course.NormalDetailStep

interface ICourseStepFinder {

    /**
     * These lookups return null when the link has no matching step.
     */
    val lastNemoStepData: NormalDetailStep?

    val firstStepData: NormalDetailStep?

    val firstUnlockCreationStep: NormalDetailStep?

    val firstIncompleteQuestionAnswerStep: NormalDetailStep?

    val firstIncompleteCppStep: NormalDetailStep?

    val firstLockImportantAiStep: NormalDetailStep?

    fun getStepDataByIndex(stepIndex: Int): NormalDetailStep?

    val stepCount: Int

    /**
     * Takes a nullable id and returns a position in the same index space that getStepDataByIndex
     * and the has… checks use.
     */
    fun findIndexByStepId(stepId: String?): Int

    fun getStepData(stepId: String?): NormalDetailStep?

    fun getRelationStepData(stepData: NormalDetailStep?): NormalDetailStep?

    fun getNextStepData(stepId: String?): NormalDetailStep?

    fun getPreviousStepData(stepId: String?): NormalDetailStep?

    fun getNextCreationStepData(stepId: String?): NormalDetailStep?

    fun getNextRobotStepData(stepId: String?): NormalDetailStep?

    fun findLastPointStepData(moduleType: String?): NormalDetailStep?

    fun isFirstStep(stepData: NormalDetailStep?): Boolean

    fun isLastStep(stepData: NormalDetailStep?): Boolean

    /**
     * Takes a step position, whereas isProgramTypeStep below tests one step's own data.
     */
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
     * currentIndex defaults to 0, so a call with no argument checks from index 0.
     */
    fun hasNemoStep(currentIndex: Int = 0): Boolean

    fun isStepIndexLegal(index: Int?): Boolean
}
