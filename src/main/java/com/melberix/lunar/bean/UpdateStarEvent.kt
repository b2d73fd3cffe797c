package com.melberix.lunar.bean

/**
 * 课程星星数变化后通知课表更新。
 */
data class UpdateStarEvent(
    val packageId: Long,
    val termId: Long,
    val courseId: Long,
    val stars: Int,
    val type: Int,
    val wasClicked: Boolean,
    val isStudy: Boolean
)
