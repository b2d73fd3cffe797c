/*
 * Wraps a screen-capture stopped reason code as a function that forwards it to any
 * RTCRoomListener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

class TencentRTCEngineScreenCaptureStoppedCallback(private val reason: Int) :
    (RTCRoomListener) -> Unit {
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCaptureStopped(reason)
    }
}
