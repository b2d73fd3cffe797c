/*
 * Carries one error and, when applied to a room listener, reports it through onError unchanged.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCError
import com.melberix.rtcsdk.listener.RTCRoomListener

internal class RoomErrorEmitter(
    private val rtcError: RTCError
) : (RTCRoomListener) -> Unit {
    override fun invoke(listener: RTCRoomListener) {
        listener.onError(rtcError)
    }
}
