package com.melberix.lunar.coursemodule.data

/**
 * 视频控制事件（如 VIDEO_RESUME_PLAY）携带的信息：触发来源（如 "cover" 暂停封面）、位置、是否播放
 */
data class CSVideoControlInfo(
    val source: String?,
    val position: Int,
    val play: Boolean
)
