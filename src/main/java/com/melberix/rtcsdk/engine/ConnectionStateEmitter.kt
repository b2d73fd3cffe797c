/*
 * Forwards one connection-state change to a room listener through both callback overloads.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 连接状态改变时候回调
 */
internal class ConnectionStateEmitter(
    private val code: Int?,
    private val state: ConnectionState,
    private val reason: ConnectionChangeReason?
) :
    ((RTCRoomListener) -> Unit) {
    override fun invoke(it: RTCRoomListener) {
        it.onConnectionStateChanged(code, state, reason)
        // The older overload is still called, so listeners that override only it keep receiving
        // state changes.
        @Suppress("DEPRECATION")
        it.onConnectionStateChanged(state, reason)
    }

}
