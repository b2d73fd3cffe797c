package com.melberix.lunar.bean

/**
 * 播放进度上报：学期、课程、进度百分比、操作元素、事件名与环节。
 */
data class ReportProcess(
    val term_id: Long,
    val course_id: Long,
    val play_percent: Int,
    val element: Int,
    val event_name: String?,
    val link_id: Long
)
