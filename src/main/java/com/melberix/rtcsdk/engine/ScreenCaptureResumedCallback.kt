/*
 * Stateless singleton that tells a room listener screen capture has resumed; it carries no data.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 屏幕捕获恢复回调
 * 当屏幕捕获恢复时触发此回调
 */
internal object ScreenCaptureResumedCallback : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的屏幕捕获恢复回调
     * @param listener 房间监听器，接收屏幕捕获状态变化通知
     */
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCaptureResume()
    }
}
