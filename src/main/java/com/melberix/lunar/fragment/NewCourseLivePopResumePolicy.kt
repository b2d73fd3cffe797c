/*
 * Decides the course page's resume action: a live pop shortly after the last pop, otherwise a
 * refresh throttled by elapsed time.
 */
package com.melberix.lunar.fragment

/**
 * 新课程页「回主页时弹直播窗 vs 刷新列表」策略。
 *
 * 短间隔内不连续刷新。
 */
object NewCourseLivePopResumePolicy {

    /**
     * @param canRequestLivePop 是否可请求直播弹窗
     */
    fun decide(
        isInitialLoad: Boolean,
        canRequestLivePop: Boolean,
        lastPopTime: Long,
        lastRefreshTime: Long,
        now: Long
    ): NewCourseResumeAction {
        if (isInitialLoad) {
            return NewCourseResumeAction.INITIAL_LOAD
        }
        // A non-positive lastPopTime yields NONE, skipping even the refresh check.
        if (lastPopTime <= 0) {
            return NewCourseResumeAction.NONE
        }
        val timeSincePop = now - lastPopTime

        // E.g. pop at 5000, now 12000: gap 7000 is inside the window; a negative gap falls through
        // to the refresh check.
        if (timeSincePop in 0..10000) {
            return if (canRequestLivePop) {
                NewCourseResumeAction.REQUEST_LIVE_POP
            } else {
                NewCourseResumeAction.NONE
            }
        }
        val timeSinceRefresh = now - lastRefreshTime
        return if (timeSinceRefresh > 10000) {
            NewCourseResumeAction.REFRESH_PAGE
        } else {
            NewCourseResumeAction.NONE
        }
    }

    /** 仅当等级为 2 时展示快速返回弹窗 */
    fun shouldShowQuickReturnPopup(charmValueLevel: Int?): Boolean =
        charmValueLevel == 2
}
