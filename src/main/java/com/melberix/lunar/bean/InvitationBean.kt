package com.melberix.lunar.bean

/**
 * 学习空间的典礼邀请：类型、是否弹过、典礼时间（秒）与地点。
 */
data class InvitationBean(
    val type: Int? = null,
    val wasAlert: Boolean = false,
    val ceremonyTime: Long = 0,
    val ceremonyAddress: String? = null
)
