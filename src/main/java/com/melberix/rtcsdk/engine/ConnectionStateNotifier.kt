/*
 * Forwards one connection state change to a room listener by calling both onConnectionStateChanged
 * overloads, first the one with the code, then the one without it. The nullable code and reason
 * are passed on unchanged.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.listener.RTCRoomListener

internal class ConnectionStateNotifier(
    private val code: Int?,
    private val state: ConnectionState,
    private val reason: ConnectionChangeReason?
) : (RTCRoomListener) -> Unit {

    override fun invoke(listener: RTCRoomListener) {
        listener.onConnectionStateChanged(code, state, reason)
        listener.onConnectionStateChanged(state, reason)
    }
}
