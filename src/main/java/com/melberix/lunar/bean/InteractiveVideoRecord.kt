package com.melberix.lunar.bean

/**
 * 互动视频环节的学习进度记录（processRecord 为播放器记下的进度 JSON），也以 JSON 存在本地待重传。
 */
data class InteractiveVideoRecord(
    val packageId: Long,
    val termId: Long,
    val courseId: Long,
    val linkId: Long,
    val processRecord: String?,
    val isComplete: Boolean
)
