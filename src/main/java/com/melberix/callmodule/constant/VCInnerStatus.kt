/*
 * Maps each internal state one-to-one onto a public VCStatus, which VCCallStateManager sends to
 * listeners whenever the state changes.
 */
package com.melberix.callmodule.constant

/**
 * 通话模块内部状态，status 为对外通知的 VCStatus。
 */
enum class VCInnerStatus(val status: VCStatus) {
    IDLE(VCStatus.IDLE),
    INCOMING_VOICE(VCStatus.INCOMING_VOICE), CONNECTING_VOICE(VCStatus.CONNECTING_VOICE), CONNECTED_VOICE(VCStatus.CONNECTED_VOICE),
    INCOMING_VIDEO(VCStatus.INCOMING_VIDEO), CONNECTING_VIDEO(VCStatus.CONNECTING_VIDEO), CONNECTED_VIDEO(VCStatus.CONNECTED_VIDEO)
}
