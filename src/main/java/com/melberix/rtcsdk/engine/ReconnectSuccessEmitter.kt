/*
 * Reports a successful reconnect to a room listener, passing only the channel given at
 * construction.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

internal class ReconnectSuccessEmitter(
    private val channel: String
) : (RTCRoomListener) -> Unit {
    override fun invoke(listener: RTCRoomListener) {
        listener.onReconnectSuccess(channel)
    }
}
