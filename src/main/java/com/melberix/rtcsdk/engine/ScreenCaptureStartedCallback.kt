package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 屏幕捕获开始回调
 * 当屏幕捕获开始时触发此回调。Holds no state, so one shared instance serves every start event.
 */
object ScreenCaptureStartedCallback : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCaptureStarted()
    }
}
