package com.melberix.callmodule.entity

import com.melberix.callmodule.constant.VCCallType
import com.melberix.rtcsdk.enums.RTCEngineType

/**
 * 当前通话信息
 */
data class VCCurrentCallInfo(
    val callType: VCCallType,
    val rtcType: RTCEngineType,
    val rtcAppId: String,
    val rtcId: String?,
    val caller: String?,
    val callee: String?,
    val remoteUser: VCUserInfo,
    val localUser: VCUserInfo?,
    val reconnectTimeLimit: Int?
)
