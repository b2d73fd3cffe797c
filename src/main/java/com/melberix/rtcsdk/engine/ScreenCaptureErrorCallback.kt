/*
 * Delivers an RTCError, fixed at construction, to a room listener's onError.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCError
import com.melberix.rtcsdk.listener.RTCRoomListener

class ScreenCaptureErrorCallback(
    private val rtcError: RTCError
) : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        listener.onError(rtcError)
    }
}
