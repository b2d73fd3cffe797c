package com.melberix.lunar.bean

/**
 * 长时间未操作入参
 *
 * @property termId 班级ID
 * @property courseId 课程ID
 * @property linkId 节课id
 * @property stepId 流程id
 */
data class LongTimeNoTouchRequest(
    val termId: Long = 0,
    val courseId: Long  = 0,
    val linkId: Long = 0,
    val stepId: String = ""
)
