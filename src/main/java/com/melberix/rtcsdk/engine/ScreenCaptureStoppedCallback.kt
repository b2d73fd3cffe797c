/*
 * Forwards a screen capture stop to a room listener, with the integer reason fixed at
 * construction.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

class ScreenCaptureStoppedCallback(
    private val reason: Int
) : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCaptureStopped(reason)
    }
}
