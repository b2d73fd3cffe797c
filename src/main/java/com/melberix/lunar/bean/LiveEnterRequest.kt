package com.melberix.lunar.bean

/**
 * 进入直播间入参
 * @property termId 班级ID
 * @property courseId 课程ID
 * @property linkId 节课id
 * @property roomUuid 直播间gid
 */
data class LiveEnterRequest(
    val termId: Long = 0,
    val courseId: Long = 0,
    val linkId: Long = 0,
    val roomUuid: String
)
