package com.melberix.lunar.bean

/**
 * 网页跳直播时带来的参数：原生路由、H5 路由、用户与直播间。
 */
data class LiveJumpAppPayload(
    val targetRouter: String? = null,
    val targetH5Router: String? = null,
    val userId: Long? = null,
    val liveRoomId: Long? = null
)
