package com.melberix.lunar.bean

/**
 * 上课心跳上报：当前所在的学期、课程、环节与步骤，按课程配置的 heartbeatInterval 定时发送。
 */
data class LinkStepHeartbeatRequest(
    val termId: Long?,
    val courseId: Long?,
    val linkId: Long?,
    val stepId: String? = null
)
