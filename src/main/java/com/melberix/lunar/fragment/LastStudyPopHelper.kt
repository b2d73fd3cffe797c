package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.course.LastStudyBean

/**
 * 封装「最近学习引导弹窗」所需的纯计算逻辑，无 Android 依赖。
 */
object LastStudyPopHelper {

    /**
     * 计算最新一批"已解锁"课程（连续且 unlockTime 相同）里是否存在未完成项。
     *
     * - 只看列表开头连续的已解锁项，遇到未解锁项即停止；
     * - 前后批次靠 [CourseItem.unlockTime] 区分；
     * - courses 为空 / 开头没有 wasUnlock 项时返回 false。
     */
    fun latestUnlockBatchIncomplete(courses: List<CourseItem>): Boolean {
        // A negative index means the list is empty or its first course is still locked.
        val firstIdx = computeLatestUnlockFirstIndex(courses)
        if (firstIdx < 0) return false
        val count = computeLatestUnlockCount(courses, firstIdx)
        if (count <= 0) return false
        // Only this run is checked; a false studyState marks an unfinished course.
        return courses.drop(firstIdx).take(count).any { !it.studyState }
    }

    /** 找到 courses 中"最新已解锁批次"的起始下标；未找到返回 -1。 */
    fun computeLatestUnlockFirstIndex(courses: List<CourseItem>): Int {
        var firstUnlockedIndex = -1
        for (i in courses.indices) {
            val item = courses[i]
            // Scanning stops at the first locked course, so unlocked courses after it are ignored.
            if (!item.wasUnlock) break
            if (firstUnlockedIndex == -1) {
                firstUnlockedIndex = i
                continue
            }
            val currentUnlockTime = courses.getOrNull(firstUnlockedIndex)?.unlockTime
            // A matching unlockTime keeps the current run; otherwise the run restarts here. E.g.
            // times [1,1,2,2] followed by a locked course give index 2.
            if (currentUnlockTime != null && currentUnlockTime == item.unlockTime) continue
            firstUnlockedIndex = i
        }
        return firstUnlockedIndex
    }

    /** 返回 courses 中从 firstIdx 开始、连续且 unlockTime 相同的已解锁项数量；firstIdx 无效返回 0。 */
    fun computeLatestUnlockCount(courses: List<CourseItem>, firstIdx: Int): Int {
        if (firstIdx < 0 || firstIdx >= courses.size) return 0
        val unlockTime = courses[firstIdx].unlockTime
        var count = 0
        for (i in firstIdx until courses.size) {
            val item = courses[i]
            // Stops at a locked course or a new unlockTime, e.g. times [2,2,3] from index 0 give
            // 2.
            if (!item.wasUnlock || item.unlockTime != unlockTime) break
            count++
        }
        return count
    }

    /**
     * 最近学习引导弹窗的 UI 状态模型：
     * - [Hidden]：当前不展示弹窗。
     * - [Visible]：展示弹窗，携带待引导的课程信息 [bean]。
     */
    sealed class PopUiModel {
        object Hidden : PopUiModel()
        data class Visible(val bean: LastStudyBean) : PopUiModel()
    }

    /**
     * 纯函数：根据入参判定是否展示最近学习引导弹窗。
     *
     * 判定规则（全部取决于入参，不依赖 Android 环境）：
     * - [suppressed] = true → 强制隐藏；
     * - lastStudyBean 为空 → 隐藏；
     * - lastStudyBean.courseId == 0 → 隐藏；
     * - packageId != 0L && packageId != 当前 packageId → 隐藏；
     * - lastStudyBean.termId != termId → 隐藏；
     * - 最新一批已解锁课程里还有未完成项（[latestUnlockBatchIncomplete]） → 隐藏；
     * - 以课程 id（+ packageId 条件匹配）在 [courses] 中定位条目；
     *   未定位到或 studyState=true → 隐藏，否则展示。
     */
    fun computePopModel(
        packageId: Long,
        termId: Long,
        courses: List<CourseItem>,
        lastStudyBean: LastStudyBean?,
        suppressed: Boolean
    ): PopUiModel {
        if (suppressed) return PopUiModel.Hidden
        val bean = lastStudyBean ?: return PopUiModel.Hidden
        if (bean.courseId == 0L) return PopUiModel.Hidden
        // A packageId of 0 on the bean accepts any package.
        if (bean.packageId != 0L && bean.packageId != packageId) return PopUiModel.Hidden
        if (bean.termId != termId) return PopUiModel.Hidden
        // 最新一批已解锁课程尚未全部完成时不展示
        if (latestUnlockBatchIncomplete(courses)) return PopUiModel.Hidden
        val matched = courses.firstOrNull {
            it.courseId == bean.courseId &&
                it.termId == bean.termId &&
                (bean.packageId == 0L || it.packageId == bean.packageId)
        }
        // Hidden when no course matches or the first match is already studied.
        return if (matched != null && !matched.studyState) {
            PopUiModel.Visible(bean)
        } else {
            PopUiModel.Hidden
        }
    }
}
