/*
 * Reports a successful connection to a room listener, with the numeric uid sent as its decimal
 * string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

internal class ConnectSuccessEmitter(
    private val channel: String,
    private val uid: Int
) : (RTCRoomListener) -> Unit {
    override fun invoke(listener: RTCRoomListener) {
        listener.onConnectSuccess(channel, uid.toString())
    }
}
