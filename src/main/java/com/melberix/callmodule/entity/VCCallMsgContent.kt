package com.melberix.callmodule.entity

/**
 * 通话信令（IM 通话消息的 callInfo）
 *
 * @property rtcId 频道 ID
 * @property status 信令类型，见 STATUS_*
 * @property caller 主叫（老师）ID
 * @property callee 被叫（学生）ID
 * @property name 主叫昵称
 * @property avatar 主叫头像
 * @property reconnectTimeLimit 断线重连时间限制
 */
data class VCCallMsgContent(
    val rtcId: String?,
    val status: Int?,
    val caller: String?,
    val callee: String?,
    val name: String? = null,
    val avatar: String? = null,
    val reconnectTimeLimit: Int? = null
) {
    companion object {
        const val STATUS_CALLING = 1 // 老师发起呼叫
        const val STATUS_CANCEL = 2 // 老师取消呼叫
        const val STATUS_ACCEPT = 3 // 学生接听
        const val STATUS_REJECT = 4 // 学生拒接
        const val STATUS_HANG_UP = 5 // 通话中挂断
    }
}
