/*
 * Decides whether preloading should run, which steps around a base step should stay preloaded, and
 * which cached steps can be destroyed. Preloading is skipped only when both steps are non-null,
 * share a type, and that type is in CREATION_TYPE_SET. calculateRelationStep writes relationStepId
 * (and sometimes toNemo) on preloadBaseStep. calculateReachableStep reads that relationStepId, so
 * the relation step is only included after it has been set. The reachable set then feeds
 * calculateUnreachableStep, which matches cached steps against it by id.
 */
package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.text.TextUtils

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET

/**
 * @description 预加载策略（是否预加载）
 */
internal class CSPreloadStrategy(private val parser: ICourseStepParser?) {

    /**
     * 是否需要预加载
     */
    fun isNeedPreload(
            currentStepData: NormalDetailStep?,
            preloadBaseStep: NormalDetailStep?
    ) =
            currentStepData == null
                    || preloadBaseStep == null
                    || currentStepData.type != preloadBaseStep.type
                    || !CREATION_TYPE_SET.contains(currentStepData.type)

    /**
     * 内置跳转关联下一个创作步骤 状态
     */
    fun calculateRelationStep(currentStepData: NormalDetailStep?, preloadBaseStep: NormalDetailStep?) {
        // If parser or stepFinder is null, index 0 is used.
        val currentStepIndex = parser?.stepFinder?.findIndexByStepId(preloadBaseStep?.id) ?: 0
        // Branches are tried in order, so a type of 1, 8 or 10 takes its own branch even if it is
        // also in CREATION_TYPE_SET. Any other type leaves preloadBaseStep unchanged.
        when (preloadBaseStep?.type) {
            // step with videoDetail
            1 -> {
                preloadBaseStep.run {
                    // A following creation step wins over a robot step. toNemo becomes 1 only when
                    // one of them exists, and relationStepId then points to that step.
                    if (parser?.stepFinder?.hasNextCreationStep(currentStepIndex) == true) {
                        videoDetail?.toNemo = 1
                        val relationStepData = parser?.stepFinder?.getNextCreationStepData(preloadBaseStep.id)
                        relationStepId = relationStepData?.id
                    } else if (parser?.stepFinder?.hasRobotStep(currentStepIndex) == true) {
                        videoDetail?.toNemo = 1
                        val relationStepData = parser?.stepFinder?.getNextRobotStepData(preloadBaseStep.id)
                        relationStepId = relationStepData?.id
                    }
                }
            }
            // step with interactiveVideoDetail
            8 -> {
                preloadBaseStep.run {
                    // Unlike types 1 and 10, only a next creation step is linked here. There is no
                    // robot-step fallback.
                    if (parser?.stepFinder?.hasNextCreationStep(currentStepIndex) == true) {
                        interactiveVideoDetail?.toNemo = 1
                        val relationStepData = parser?.stepFinder?.getNextCreationStepData(preloadBaseStep.id)
                        relationStepId = relationStepData?.id
                    }
                }
            }

            // step with renvaTroDetail
            10 -> {

                preloadBaseStep.run {
                    if (parser?.stepFinder?.hasNextCreationStep(currentStepIndex) == true) {
                        renvaTroDetail?.toNemo = 1
                        val relationStepData = parser?.stepFinder?.getNextCreationStepData(preloadBaseStep.id)
                        relationStepId = relationStepData?.id
                    } else if (parser?.stepFinder?.hasRobotStep(currentStepIndex) == true) {
                        renvaTroDetail?.toNemo = 1
                        val relationStepData = parser?.stepFinder?.getNextRobotStepData(preloadBaseStep.id)
                        relationStepId = relationStepData?.id
                    }
                }
            }
            in CREATION_TYPE_SET -> preloadBaseStep?.run {
                // The link is made symmetric. If current step A has relationStepId equal to this
                // step C's id, then C.relationStepId becomes A.id. Otherwise it points to the step
                // just before C.
                relationStepId = if (currentStepData?.relationStepId == id) {
                    currentStepData?.id
                } else {
                    parser?.stepFinder?.getPreviousStepData(id)?.id
                }
            }
        }
    }

    /**
     * 可达的页面（最终预加载的）
     */
    fun calculateReachableStep(
            currentStepData: NormalDetailStep?,
            preloadBaseStep: NormalDetailStep?
    ): MutableSet<NormalDetailStep> =
            mutableSetOf<NormalDetailStep>().apply {
                // The previous and next neighbours of the base step are always candidates whenever
                // the finder returns them.
                val preS0 = parser?.stepFinder?.getPreviousStepData(preloadBaseStep?.id)?.also {
                    this += it
                }
                val nextS0 = parser?.stepFinder?.getNextStepData(preloadBaseStep?.id)?.also {
                    this += it
                }
                val relationStepId = preloadBaseStep?.relationStepId
                // With no relation id (null or empty), the result holds only the neighbours.
                if (relationStepId == null || TextUtils.isEmpty(relationStepId)) return@apply
                parser?.stepFinder?.getStepData(relationStepId)?.also { relS ->

                    if (preS0 != null
                            && relS.type == preS0.type
                            && preS0.isReloadEnabled
                    ) {
                        // If the relation step has the same type as a reload-enabled previous
                        // neighbour, that neighbour is dropped. This leaves the relation step as
                        // the only page of that type from this pair.
                        remove(preS0)
                    }
                    this += relS
                }
            }

    /**
     * 不可达的页面 ， （需要销毁的 页）
     */
    fun calculateUnreachableStep(
            currentStepData: NormalDetailStep?,
            reachableStepList: Set<NormalDetailStep>,
            cacheList: List<ICourseStep>
    ): Set<ICourseStep> = mutableSetOf<ICourseStep>().apply {
        // A cached step counts as unreachable only if all of these hold: its type is neither a
        // creation type nor 15, it is not the current step, and its id matches no reachable step.
        // Matching is by id, not by object identity.
        val res = cacheList.filter {
            it.currentStepData?.type !in CREATION_TYPE_SET
                    && it.currentStepData?.type != 15
                    && it.currentStepData?.id != currentStepData?.id
                    && reachableStepList.find { rs ->
                rs.id == it.currentStepData?.id
            } == null
        }
        // A new set is returned, and cacheList itself is left unchanged.
        addAll(res)
    }
}
