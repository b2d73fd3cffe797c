/*
 * Answers step lookups for the current link from the step list read once from the parser at
 * construction. An id-to-index map backs every id lookup. A null or unknown id maps to -1, which
 * the index accessors turn into null. Type checks use fixed numbers, such as 6 for
 * lastNemoStepData and 15 for robot steps. Program steps are the creation types other than 15.
 */
package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.CourseParser

/**
 * 当前环节的步骤查找器。步骤列表在创建时取自解析器（initCourseStep 之后创建），按 id 建立索引。
 * 编程步骤为创作类型中除机器人(15)外的类型；“下一个创作/机器人步骤”指紧随其后的那一步。
 */
class CourseStepFinder(private val parser: CourseParser) : ICourseStepFinder {
    private val steps: List<NormalDetailStep> = parser.allStepOfCurrentLink ?: emptyList()
    /**
     * Built from the reversed list, so for a duplicate id the earlier index is written last and
     * wins: ids [a, b, a] map a to 0.
     */
    private val indexById: Map<String?, Int> = steps.withIndex().reversed().associate { it.value.id to it.index }

    override val lastNemoStepData get() = steps.lastOrNull { it.type == 6 }
    override val firstStepData get() = steps.firstOrNull()
    /**
     * Uses the whole creation set, robot steps included, and requires completed to be exactly
     * false, so a step without cppDetail is skipped.
     */
    override val firstUnlockCreationStep get() = steps.firstOrNull { it.type in CREATION_TYPE_SET && it.cppDetail?.completed == false }
    /**
     * A missing detail counts as incomplete here, because only true excludes a step.
     */
    override val firstIncompleteQuestionAnswerStep get() = steps.firstOrNull { it.type == 22 && it.courseQuestionDetail?.completed != true }
    override val firstIncompleteCppStep get() = steps.firstOrNull { it.type == 19 && it.cppDetail?.completed != true }
    // 必学的 AI 步骤, 尚未解锁(在最大解锁步骤之后)的第一个
    override val firstLockImportantAiStep get() = steps.firstOrNull { it.type == 24 && it.isKeyPoint == 1 && !parser.isStepUnlock(it.id) }
    override val stepCount get() = steps.size

    override fun getStepDataByIndex(stepIndex: Int) = steps.getOrNull(stepIndex)
    override fun findIndexByStepId(stepId: String?) = stepId?.let { indexById[it] } ?: -1
    override fun getStepData(stepId: String?) = getStepDataByIndex(findIndexByStepId(stepId))
    override fun getRelationStepData(stepData: NormalDetailStep?) = stepData?.relationStepId?.let { getStepData(it) }
    /**
     * The last step or an unknown id gives null.
     */
    override fun getNextStepData(stepId: String?) = findIndexByStepId(stepId).takeIf { it >= 0 }?.let { getStepDataByIndex(it + 1) }
    /**
     * Index 0 and unknown ids both give null, so the first step has no previous step.
     */
    override fun getPreviousStepData(stepId: String?) = findIndexByStepId(stepId).takeIf { it > 0 }?.let { getStepDataByIndex(it - 1) }
    override fun getNextCreationStepData(stepId: String?) = getNextStepData(stepId)?.takeIf { isProgramTypeStep(it) }
    override fun getNextRobotStepData(stepId: String?) = getNextStepData(stepId)?.takeIf { it.type == 15 }

    /** 该步骤及之前最后一个重点步骤 */
    override fun findLastPointStepData(moduleType: String?): NormalDetailStep? {
        val index = findIndexByStepId(moduleType)
        // Searches from the start up to and including the given step: with key points at indexes 1
        // and 4 and the step at 3, the step at 1 is returned.
        return if (index < 0) null else steps.subList(0, index + 1).lastOrNull { it.isKeyPoint == 1 }
    }

    override fun isFirstStep(stepData: NormalDetailStep?) = stepData != null && findIndexByStepId(stepData.id) == 0
    override fun isLastStep(stepData: NormalDetailStep?) = stepData != null && findIndexByStepId(stepData.id) == steps.lastIndex
    /**
     * Negative indexes are clamped to 0, so -1 searches the whole list.
     */
    override fun hasProgramTypeStep(currentIndex: Int) = steps.drop(currentIndex.coerceAtLeast(0)).any { isProgramTypeStep(it) }
    override fun isProgramTypeStep(stepData: NormalDetailStep?) = stepData != null && stepData.type != 15 && stepData.type in CREATION_TYPE_SET
    /**
     * Looks only at the step right after currentIndex; an index past the end gives false.
     */
    override fun hasNextCreationStep(currentIndex: Int) = isProgramTypeStep(getStepDataByIndex(currentIndex + 1))
    override fun hasRobotStep(currentIndex: Int) = getStepDataByIndex(currentIndex + 1)?.type == 15
    override fun hasNemoStep(currentIndex: Int) = steps.drop(currentIndex.coerceAtLeast(0)).any { it.type == 6 }
    override fun isStepIndexLegal(index: Int?) = index != null && index in steps.indices
}
