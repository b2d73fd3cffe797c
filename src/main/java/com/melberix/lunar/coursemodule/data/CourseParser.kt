/*
 * Wraps one course link (a CourseDetailLink) and serves its steps, resources, cover and material
 * data, navigation to neighbouring links, and step unlock progress. initCourseStep has to run
 * first: it copies the step list into mAllSteps, numbers each step's siblingIndex, indexes
 * resources by path and creates the step finder. normalVideoStates is lazy and cached. If it is
 * read before initCourseStep, it caches an empty list. Reading it builds cumulative timing states
 * and also marks saved completion and recomputes the unlock point. Navigation finds neighbours by
 * position in the static and dynamic link lists, and unlock checks compare step positions with
 * dynamicLink.stepProcess.
 */
package com.melberix.lunar.coursemodule.data

import android.text.TextUtils
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CourseInfo
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.LinkAnimation
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.live.ILiveParser
import com.melberix.lunar.coursemodule.live.LiveParser
import com.melberix.lunar.coursemodule.preload.CourseStepFinder
import com.melberix.lunar.coursemodule.preload.ICourseStepFinder
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.download.CourseDownloadManager
import org.json.JSONObject
import java.util.Random

/**
 * When runtimeLiveModeType is null, live mode is taken from the link data alone. work_source is
 * copied onto steps of types 6, 17 and 18 when their video states are built.
 */
class CourseParser(
        private val detailData: CourseDetailLink?,
        runtimeLiveModeType: Boolean?,
        val work_source: String?,
    ) : ICourseStepParser {
    companion object {
        fun path2LocalPath(path: String?): String {
            return CourseDownloadManager.path2LocalPath(path)
        }
    }

    /**
     * Keyed by Resource.path and filled by initCourseStep. If two resources share a path, the
     * later one in resourceList replaces the earlier.
     */
    private val mResourceList by lazy { HashMap<String, Resource>() }
    override val isLiveMode: Boolean
    private var maxUnlockStepIndex = -1
    private val mLiveParser by lazy { LiveParser(detailData) }
    /**
     * Each step's span runs from the running sum of earlier durations. For example, durations 30,
     * 45 and 20 give spans 0–30, 30–75 and 75–95, and each state gets totalTime 95. Because the
     * value is lazy, the loop and the progress updates after it run only once per parser.
     */
    override val normalVideoStates by lazy {
        val states = mutableListOf<VideoState>()
        var endTime = 0
        mAllSteps?.forEach { step ->
            val videoDetail = step.videoDetail
            // hasCreationStep is set only here, so it stays false until normalVideoStates has been
            // read.
            if (!hasCreationStep && stepFinder.isProgramTypeStep(step)) {
                hasCreationStep = true
            }
            val curStepTime = step.duration
            states.add(
                VideoState().apply state@{
                    startTime = endTime
                    endTime += curStepTime
                    this.endTime = endTime
                    stepId = step.id
                    importance = step.isKeyPoint == 1
                    type = step.type
                    currentCardInfo = VideoState.StepCardInfo(
                        step.id,
                        name = step.name ?: "",
                        type = step.type
                    ).apply {
                        // Types without a branch here, such as 8 or 19, get no coverUrl assignment
                        // in this block.
                        when (step.type) {
                            1 -> {
                                this@state.videoDetail = videoDetail
                                coverUrl = videoDetail?.coverUrl ?: ""
                            }
                            4 -> coverUrl =   step.kidsDetail?.coverUrl ?: ""
                            12 -> coverUrl =  step.pythonDetail?.coverUrl ?: ""
                            6 -> {
                                // This changes the shared step object itself, so the work_source
                                // is also visible through detailData and mAllSteps.
                                step.work_source = work_source
                                coverUrl = step.nemoDetail?.coverUrl ?: ""
                            }
                            7 -> coverUrl =  step.h5Detail?.coverUrl ?: ""
                            // A null questionDetailJson becomes "", which JSONObject rejects.
                            // runCatching turns that failure, or any malformed JSON, into an empty
                            // cover URL.
                            9 -> coverUrl = runCatching { JSONObject(step.questionDetailJson ?: "").optString("coverUrl") }.getOrDefault("")
                            10 -> coverUrl = step.renvaTroDetail?.materialUrlCoverUrl ?: ""
                            14 -> coverUrl = step.h5Detail?.coverUrl ?: ""
                            15 -> coverUrl = step.robotDetail?.coverUrl ?: ""
                            17 -> {
                                step.work_source = work_source
                                coverUrl = step.kittenNDetail?.coverUrl ?: ""
                            }
                            18 -> {
                                step.work_source = work_source
                                coverUrl =  step.boxDetail?.coverUrl ?: ""
                            }
                            22 -> coverUrl = step.courseQuestionDetail?.coverUrl ?: ""
                            23 -> coverUrl = step.photoWorkDetail?.coverUrl ?: ""
                            24 -> coverUrl = step.aiCreationDetail?.coverUrl ?: ""
                        }
                    }
                }
            )
        }
        // endTime 是总共步骤的时间 totalTime，补充给每个状态
        states.forEach { it.totalTime = endTime;
            MLog.d("NormalVideoStepFragment", "videoState = $it") }
        //更新本地步骤进度步骤ID
        val stepProcess = detailData?.dynamicLink?.stepProcess
        updateCppCourseStepCompletionStatus(stepProcess)
        updateMaxLockStepId()
        states
    }

    /**
     * 当前环节的步骤中是否有带引导的 nemo 步骤
     */
    private val isContainGuide by lazy {
        // True if any step has a nonzero nemoDetail.guide. A missing detail or guide counts as 0.
        var contain = false
        mAllSteps?.forEach { step ->
            if ((step.nemoDetail?.guide ?: 0) != 0) {
                contain = true
            }
        }
        contain
    }
    private val mStepFinder by lazy { CourseStepFinder(this) }
    private var hasCreationStep = false
    private var isPreloadNextStepEnabled = true

    /**
     * 已上报解锁的课程步骤 id 列表
     */
    private val reportedUnLockStepList by lazy { arrayListOf<String>() }


    /**
     * 生成本次学习的随机 id
     */
    override val studyNo: String by lazy { Random().nextInt().toString() }

    /**
     * Null until initCourseStep runs. It is a new list, but it holds the same step objects as
     * detailData, so step mutations are shared.
     */
    private var mAllSteps: MutableList<NormalDetailStep>? = null

    /**
     * Based on direction: 1 is portrait here and 0 is landscape in isLandscape. Any other value
     * makes both false.
     */
    private val isPortrait = detailData?.staticLink?.direction == 1

    /**
     * One instance is reused and overwritten by every getCurrentProgressStepLength call, so a
     * result kept by a caller changes on the next call.
     */
    private var progress = ProgressEntity(0, 0)

    override val stepFinder: ICourseStepFinder
        get() = mStepFinder

    override val liveParser: ILiveParser
        get() = mLiveParser

    /**
     * The candidates are the first locked important AI step, the first unlocked creation step and,
     * for editorType 8, the first incomplete question-answer step. The one with the smallest found
     * index becomes the gate, and the step just before it becomes the max unlocked step. For
     * example, indexes 5, 3 and -1 pick index 3, so the step at index 2 is passed to
     * updateMaxUnlockStep.
     */
    override fun updateMaxLockStepId() {
        if (mAllSteps.isNullOrEmpty()){
            return
        }
        var mustLearnStep = stepFinder.firstLockImportantAiStep
        var cppStep = stepFinder.firstUnlockCreationStep

        val photoWorkStep = if (detailData?.staticCourse?.editorType ?: 0 == 8) stepFinder.firstIncompleteQuestionAnswerStep else null

        // When only the creation step exists, it is kept as the gate without comparison.
        if (null != mustLearnStep || photoWorkStep != null) {
            val mustLearnStepIndex = stepFinder.findIndexByStepId(mustLearnStep?.id)
            val cppStepIndex = stepFinder.findIndexByStepId(cppStep?.id)
            val photoWorkIndex = stepFinder.findIndexByStepId(photoWorkStep?.id)

            listOfNotNull(
                mustLearnStepIndex.takeIf { it >= 0 },
                cppStepIndex.takeIf { it >= 0 },
                photoWorkIndex.takeIf { it >= 0 },
            ).minOrNull()?.let { minIndex ->
                mustLearnStep = when (minIndex) {
                    // On equal indexes, the branches are tried in this order, so the important AI
                    // step wins ties.
                    mustLearnStepIndex -> mustLearnStep
                    cppStepIndex -> cppStep
                    photoWorkIndex -> photoWorkStep
                    else -> null
                }

                mustLearnStep?.let {
                    cppStep = it
                }
            }
        }

        //cppstep 上一个
        if (cppStep != null) {
            val cppStepIndex = stepFinder.findIndexByStepId(cppStep?.id)
            // A gate at index 0, or one not found (-1), leaves stepProcess unchanged.
            if (cppStepIndex >= 1){
                mAllSteps?.get(cppStepIndex-1)?.id?.let {
                    updateMaxUnlockStep(it)
                }
            }
        }
        else {
            // With no gate at all, every step is unlocked by writing the last step's id directly.
            // This bypasses the forward-only check in updateMaxUnlockStep. The list is known to be
            // non-empty from the early return above.
            detailData?.dynamicLink?.stepProcess = mAllSteps?.last()?.id
        }
    }

    /**
     * Applies only to editorType 8. Every type 22 and type 19 step from index 0 through the index
     * of stepId is marked completed. For example, a stepProcess at index 3 marks indices 0 to 3.
     */
    private fun updateCppCourseStepCompletionStatus(stepId: String?) {
        val editorType = (detailData?.staticCourse?.editorType ?: 0)
        if (editorType != 8) return

        val lastIndex = stepFinder.findIndexByStepId(stepId)
        // An unknown or null stepId gives index -1 and leaves all flags as they are.
        if (!stepFinder.isStepIndexLegal(lastIndex) || lastIndex < 0) {
            return
        }

        for (i in 0..lastIndex) {
            val step = stepFinder.getStepDataByIndex(i)
            if (step?.type == 22) {
                step.courseQuestionDetail?.completed = true
            }
            else if (step?.type == 19) {
                step.cppDetail?.completed = true
            }
        }
    }

    init {
        // With a runtime flag, both the flag and a static link type of 10 are required. Without
        // one, only the link type is checked, and missing data means not live.
        isLiveMode = if (runtimeLiveModeType == null)
            if (detailData == null) false else detailData.staticLink?.type == 10   // 外面没传进来时，根据数据判断
        else detailData?.staticLink?.type == 10 && runtimeLiveModeType
    }


    /**
     * Returns the material id and name for the step types listed here. It returns null for an
     * unknown step id or any other type, such as 9 or 22. A missing detail still gives a pair,
     * because Kotlin's toString on null yields the text "null".
     */
    override fun getMaterial(stepId: String): Pair<String, String>? {
        return mStepFinder.getStepData(stepId)?.let { stepData ->
            when (stepData.type) {
                1 -> {
                    Pair(
                        stepData.videoDetail?.materialId.toString(),
                        stepData.videoDetail?.materialName.toString()
                    )
                }
                6 -> {
                    Pair(
                        stepData.nemoDetail?.bcmContent?.materialId.toString(),
                        stepData.nemoDetail?.bcmContent?.materialName.toString()
                    )
                }
                4 -> {
                    Pair(
                        stepData.kidsDetail?.kidsContent?.materialId.toString(),
                        stepData.kidsDetail?.kidsContent?.materialName.toString()
                    )
                }
                12 -> {
                    Pair(
                        stepData.pythonDetail?.pythonContent?.materialId.toString(),
                        stepData.pythonDetail?.pythonContent?.materialName.toString()
                    )
                }
                18 -> {
                    Pair(
                        stepData.boxDetail?.boxContent?.materialId.toString(),
                        stepData.boxDetail?.boxContent?.materialName.toString()
                    )
                }
                8 -> {
                    Pair(
                        stepData.interactiveVideoDetail?.materialId.toString(),
                        stepData.interactiveVideoDetail?.materialName.toString()
                    )
                }
                10 -> {
                    Pair(
                        stepData.renvaTroDetail?.materialId.toString(),
                        stepData.renvaTroDetail?.materialName.toString()
                    )
                }
                7 -> {
                    Pair(
                        stepData.h5Detail?.materialId.toString(),
                        stepData.h5Detail?.materialName.toString()
                    )
                }
                17 -> {
                    Pair(
                        stepData.kittenNDetail?.bcmContent?.materialId.toString(),
                        stepData.kittenNDetail?.bcmContent?.materialName.toString()
                    )
                }
                19 -> {
                    Pair(
                        stepData.cppDetail?.bcmContent?.materialId.toString(),
                        stepData.cppDetail?.bcmContent?.materialName.toString()
                    )
                }
                15 -> {
                    Pair(
                        stepData.robotDetail?.robotContent?.materialId.toString(),
                        stepData.robotDetail?.robotContent?.materialName.toString()
                    )
                }
                24 -> {
                    Pair(
                        stepData.aiCreationDetail?.materialId.toString(),
                        stepData.aiCreationDetail?.materialName.toString()
                    )
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Finds the run of consecutive type 9 steps around step and reports step's zero-based position
     * in the run and the run's size. For example, types [1,9,9,9,6] with step at index 2 give
     * start 1 and end 3, so index 1 and length 3. For a step that is not type 9, start and end
     * stay 0, giving index = its list index and length 1.
     */
    override fun getCurrentProgressStepLength(step: NormalDetailStep?): ProgressEntity {
        if (step == null) {
            progress.index = 0
            progress.length = 0
            return progress
        }
        val lastIndex = mAllSteps?.indexOf(step) ?: 0
        val result = mAllSteps?.let { stepList ->
            var startIndex = 0
            var endIndex = 0

            // 向前查找连续 type 为 9 的步骤的起始索引
            for (i in lastIndex downTo 0) {
                if (stepList[i].type == 9) {
                    startIndex = i
                } else {
                    break
                }
            }

            // 向后查找连续 type 为 9 的步骤的结束索引
            for (i in lastIndex until stepList.size) {
                if (stepList[i].type == 9) {
                    endIndex = i
                } else {
                    break
                }
            }

            IntRange(startIndex, endIndex)
        }
        progress.index = lastIndex - (result?.start ?: 0)
        progress.length = (result?.endInclusive ?: 0) - (result?.start ?: 0) + 1
        return progress
    }


    /**
     * Mutable so that the single progress instance can be refilled on each call.
     */
    data class ProgressEntity (
        var index: Int,
        var length: Int
    )

    /**
     * Calling this again recopies the list and re-adds resources into the same map, so paths no
     * longer present keep their old entries.
     */
    override fun initCourseStep() {
        mAllSteps = detailData?.staticLink?.normalDetail?.stepList?.toMutableList()
        mAllSteps?.forEachIndexed { index, step -> step.siblingIndex = index }

        detailData?.staticCourse?.resourceList?.forEach { mResourceList[it.path] = it }
        mStepFinder // 触发数据更新缓存
    }

    /**
     * A null path, or one not seen by initCourseStep, gives null.
     */
    override fun findResourceByPath(path: String?): Resource? {
        return path?.let { mResourceList[it] }
    }

    override fun hasBeginAnim(): Boolean {
        return detailData?.staticLink?.linkAnimation?.hasBegin ?: false
    }

    override fun hasFinishAnim(): Boolean {
        return detailData?.staticLink?.linkAnimation?.hasFinish ?: false
    }

    override val allStepOfCurrentLink: MutableList<NormalDetailStep>?
        get() = mAllSteps

    /**
     * 当前环节中下标为 index 的步骤，越界时为 null
     */
    fun step(index: Int): NormalDetailStep? = mAllSteps?.getOrNull(index)

    /**
     * Looks up the static link after the current one. If shouldSkipChapter is set and that link
     * has type 2, it moves one more place; only one such link is skipped. Returns null unless a
     * dynamic link with the same id exists. The parent is this link's courseDetailLink, or this
     * link itself when that is null.
     */
    override   fun getNextCourseDetailLink(
        shouldSkipChapter: Boolean,
    ): CourseDetailLink? {
        val nextLink = findNextStaticLink(detailData?.staticLink?.id)
        val nextStaticLink = if (shouldSkipChapter && nextLink != null && nextLink.type == 2) {
            findNextStaticLink(nextLink.id)
        } else nextLink
        val nextType = nextStaticLink?.type ?: 1
        val staticCourse = detailData?.staticCourse
        val dynamicCourses = detailData?.dynamicCourses
        return nextStaticLink?.let {
            findDynamicLinkByLinkId(it.id)?.let { dynamicLink ->
                CourseDetailLink(
                    nextType,
                    staticCourse,
                    dynamicCourses,
                    nextStaticLink,
                    dynamicLink,
                    detailData?.courseInfo,
                    detailData?.bcmResources,
                    detailData?.isCourseHasUpdate ?: false,
                    detailData?.courseDetailLink ?: detailData,
                    detailData?.isFromHomework ?: false,
                    detailData?.studyUrl ?: "",
                )
            }
        }
    }

    /**
     * Uses the same single type 2 skip as getNextCourseDetailLink but needs no matching dynamic
     * link.
     */
    override fun getNextStaticLink(
        shouldSkipChapter: Boolean,
    ): StaticLink? {
        val nextLink = findNextStaticLink(currentLinkId)
        // 当前面目录, 寻找下一节有效的的 link
        return if (shouldSkipChapter && nextLink != null && nextLink.type == 2) {
            findNextStaticLink(nextLink.id)
        } else nextLink
    }

    override val nextDynamicLink: DynamicLink?
        get() = findNextDynamicLink(currentLinkId)

    /**
     * If currentLinkId is not in the dynamic list, the index -1 plus one gives 0, so the first
     * dynamic link is returned.
     */
    private fun findNextDynamicLink(currentLinkId: Long?): DynamicLink? {
        val currentIndex = findLinkIndexInDynamicCourseByLinkId(currentLinkId)
        val nextIndex = currentIndex + 1
        val list = dynamicLinkList
        val listSize = list?.size ?: 0
        return if (list != null && nextIndex in 0 until listSize) {
            list[nextIndex]
        } else null
    }

    /**
     * Returns null when the id is null or absent.
     */
    private fun findDynamicLinkByLinkId(targetId: Long?): DynamicLink? {
        val index = findLinkIndexInDynamicCourseByLinkId(targetId)
        val list = dynamicLinkList
        val listSize = list?.size ?: 0
        return if (index in 0 until listSize && list != null) {
            list[index]
        } else null
    }

    /**
     * Returns the index of the first link with a matching id, or -1. A null target always gives
     * -1.
     */
    private fun findLinkIndexInDynamicCourseByLinkId(targetId: Long?): Int {
        val index = -1
        val list = dynamicLinkList
        list?.forEachIndexed { i, item ->
            if (targetId != null && item.id == targetId) {
                return i
            }
        }
        return index
    }

    /**
     * Unlike getNextStaticLink, no chapter link is skipped here.
     */
    override val nextLinkId: Long?
        get() = findNextStaticLink(currentLinkId)?.id
    /**
     * Like findNextDynamicLink, an id missing from the static list yields the first static link.
     */
    private fun findNextStaticLink(currentLinkId: Long?): StaticLink? {
        val currentIndex = findLinkIndexInStaticCourseByLinkId(currentLinkId)
        val nextIndex = currentIndex + 1
        val list = staticLinkList
        val listSize = list?.size ?: 0
        return if (list != null && nextIndex in 0 until listSize) {
            list[nextIndex]
        } else null
    }


    /**
     * Returns the first matching index in the static course's link list, or -1.
     */
    private fun findLinkIndexInStaticCourseByLinkId(targetId: Long?): Int {
        val index = -1
        detailData?.staticCourse?.linkList?.forEachIndexed { i, item ->
            if (targetId != null && item.id == targetId) {
                return i
            }
        }
        return index
    }

    // ---------- 当前目录 ----------

    val dynamicLinkList: List<DynamicLink>?
        get() = detailData?.dynamicCourses?.linkList

    val staticLinkList: List<StaticLink>?
        get() = detailData?.staticCourse?.linkList

    /**
     * Falls back to 0 when there is no static link.
     */
    override val currentLinkId: Long
        get() = detailData?.staticLink?.id ?: 0L

    override val isLandscape: Boolean
        // 横屏
        get() = detailData?.staticLink?.direction == 0

    override val staticLink: StaticLink?
        get() = detailData?.staticLink

    override val dynamicLink: DynamicLink?
        get() = detailData?.dynamicLink

    override val dynamicCourse: DynamicCourses?
        get() = detailData?.dynamicCourses

    override val staticCourse: StaticCourse?
        get() = detailData?.staticCourse

    override val bcmResource: List<BcmResource>?
        get() = detailData?.bcmResources

    override val linkAnimation: LinkAnimation?
        get() = detailData?.staticLink?.linkAnimation

    override val isLinkComplete: Boolean
        get() = detailData?.dynamicLink?.wasDone ?: false

    override fun wasLinkStudy(): Boolean {
        return detailData?.dynamicLink?.wasStudy ?: false
    }

    override val isCourseHasUpdate: Boolean
        get() = detailData?.isCourseHasUpdate ?: false

    override val courseItem: CourseDownloadRelativeBean?
        get() = detailData?.courseInfo

    override val courseDetailLink: CourseDetailLink?
        get() = detailData

    /**
     * Returns null without courseInfo. The last field is the id of the step found by
     * findLastPointStepData for stepId, or "" when none is found.
     */
    override fun getCourseInfoForH5Question(stepId: String?): CourseInfo? {
        val packageLearningRecord = detailData?.courseInfo ?: return null
        val linkLearningRecord = detailData?.staticLink
        val step = mStepFinder.findLastPointStepData(stepId)
        return CourseInfo(
            packageLearningRecord.packageId,
            packageLearningRecord.termId,
            packageLearningRecord.courseId,
            linkLearningRecord?.id ?: 0L,
            stepId ?: "",
            step?.id ?: ""
        )
    }

    /**
     * 判断目标步骤的位置是否不超过最大解锁步骤的位置
     */
    override fun isStepUnlock(targetStepId: String): Boolean {
        // A null stepProcess means nothing is unlocked.
        var targetStepIndex = -1
        val maxUnlockStepId = this.maxUnlockStepId ?: return false
        var maxUnlockStepIndex = -1
        // Single pass: if the max step is met before the target, the target lies beyond it and the
        // result is false. The loop stops once both are found. If neither id is in the list, -1 <=
        // -1 makes the result true.
        run loop@{
            mAllSteps?.forEachIndexed { index, item ->
                if (item.id == targetStepId) {
                    targetStepIndex = index
                }
                if (item.id == maxUnlockStepId) {
                    maxUnlockStepIndex = index
                }
                if (maxUnlockStepIndex >= 0 && targetStepIndex == -1) {
                    return false
                }
                if (targetStepIndex >= 0 && maxUnlockStepIndex >= 0) {
                    return@loop
                }
            }
        }
        log("isStepUnlock targetStepIndex=$targetStepIndex maxUnlockStepIndex=$maxUnlockStepIndex")
        return targetStepIndex <= maxUnlockStepIndex
    }

    /**
     * Stored on the dynamic link, so updates here change detailData directly.
     */
    override val maxUnlockStepId: String?
        get() = detailData?.dynamicLink?.stepProcess

    /**
     * 返回 true 表示：已经上报过
     * 返回 false 表示：第一次上报
     */
    override fun stepHasReportUnlock(stepId: String?): Boolean {
        // Check and record in one call: the first call with an id returns false and remembers it,
        // and later calls return true. A null id is never recorded.
        stepId ?: return false
        if (reportedUnLockStepList.contains(stepId)) {
            return true
        }
        reportedUnLockStepList.add(stepId)
        return false
    }

    /**
     * 更新最大解锁步骤进度
     */
    override fun updateMaxUnlockStep(stepId: String) {
        // Only moves forward: a step at or before the current max leaves stepProcess unchanged.
        if (isStepGreaterThanMaxUnlockStep(stepId)) {
            detailData?.dynamicLink?.stepProcess = stepId
        }

    }


    /**
     * 返回 true 表示：[stepId] 的位置大于 maxUnlockStepId 的位置
     */
    fun isStepGreaterThanMaxUnlockStep(stepId: String): Boolean {
        // Compares list positions. A null or empty max counts as nothing unlocked and gives true.
        // An unknown stepId gives -1, which is never greater. An unknown max id gives -1, so any
        // found step counts as greater.
        log("isStepGreaterThanMaxUnlockStep stepId=$stepId")
        val targetStepIndex = mStepFinder.findIndexByStepId(stepId)
        log("isStepGreaterThanMaxUnlockStep targetStepIndex=$targetStepIndex")
        val maxUnlockStepId = this.maxUnlockStepId
        log("isStepGreaterThanMaxUnlockStep maxUnlockStepId=$maxUnlockStepId")
        if (maxUnlockStepId == null
            || TextUtils.isEmpty(maxUnlockStepId)
        ) {
            // 没有最大解锁步骤时直接返回 true
            return true
        }
        val maxUnlockStepIndex = mStepFinder.findIndexByStepId(maxUnlockStepId)
        log("isStepGreaterThanMaxUnlockStep maxUnlockStepIndex=$maxUnlockStepIndex")
        return targetStepIndex > maxUnlockStepIndex
    }

    override fun isCurrentLinkIsFirstLinkOfCourse(): Boolean {
        // True only when the current link is at index 0 of the static course's link list.
        return findLinkIndexInStaticCourseByLinkId(this.currentLinkId) == 0
    }

    override fun getStepIndexStr4Log(stepId: String?): String {
        // Returns a one-based position such as "3/10". An unknown id gives "0/size", and a null
        // step list shows "null" as the size.
        return "${mStepFinder.findIndexByStepId(stepId) + 1}/${mAllSteps?.size}"
    }

}
