package com.melberix.rtcsdk.bean

import com.melberix.rtcsdk.enums.RTCRoleType

/**
 * 通话中加入房间参数类
 *
 * @property room 房间 ID
 * @property role 用户角色
 * @property joinChannelTimeLimit 获取加入房间结果超时时间
 */
data class RTCJoinRoomParams(
    val room: String?,
    val role: RTCRoleType? = null,
    val joinChannelTimeLimit: Long? = 5000
)
