package com.melberix.lunar.bean

/**
 * 课程页顶部的提示卡片：当前与下一个状态（见 MineCourseFragment.TIPS_CARD_STATE_*）、班主任信息与定位的课程下标。
 */
data class TipsCardBean(
    var currentState: Int = 0,
    var nextState: Int = 0,
    var ecTeacherMsg: EcTeacherMsg? = null,
    var locate_index: Int = -1
)
