/*
 * A stateless singleton that tells a room listener the room was left.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

internal object LeaveChannelEmitter : (RTCRoomListener) -> Unit {
    override fun invoke(listener: RTCRoomListener) {
        listener.onLeaveRoom()
    }
}
