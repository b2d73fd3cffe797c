package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * Holds no state, so one shared instance serves every start event.
 */
object ScreenCaptureStartedCallback : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCaptureStarted()
    }
}
