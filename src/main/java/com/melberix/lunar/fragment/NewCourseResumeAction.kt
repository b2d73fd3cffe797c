/*
 * Lists the outcomes NewCourseLivePopResumePolicy.decide can return for a resumed page.
 */
package com.melberix.lunar.fragment

/**
 * 回到课程列表页时的动作：弹直播窗、刷新列表等。
 */
enum class NewCourseResumeAction {
    INITIAL_LOAD,
    REQUEST_LIVE_POP,
    REFRESH_PAGE,
    NONE
}
