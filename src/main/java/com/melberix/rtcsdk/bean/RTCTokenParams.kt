package com.melberix.rtcsdk.bean

/**
 * 屏幕共享使用的独立频道凭证
 *
 * @property token 屏幕共享 token
 * @property rtcId 频道 ID
 * @property uid 屏幕共享流的用户 ID
 */
data class RTCTokenParams(val token: String?, val rtcId: String?, val uid: String?)
