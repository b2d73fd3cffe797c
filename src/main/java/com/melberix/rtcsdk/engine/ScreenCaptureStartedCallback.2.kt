package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 屏幕捕获开始回调
 * 当屏幕捕获开始时触发此回调
 */
internal object ScreenCaptureStartedCallback : (RTCRoomListener) -> Unit {
    /**
     * 调用监听器的屏幕捕获开始回调
     * @param listener 房间监听器，接收屏幕捕获开始通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // The event carries no data, so a single shared object is reused.
        listener.onScreenCaptureStarted()
    }
}
