package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 屏幕分享系统等待状态回调
 * @param sec 等待时间（秒）
 * @param success 是否成功
 * @param errorMsg 错误信息
 */
internal class ScreenShareWaitingSysCallback(
    private val sec: Double,
    private val success: Boolean,
    private val errorMsg: String,
) : (RTCRoomListener) -> Unit{
    /**
     * 调用监听器的屏幕分享等待状态回调
     * @param listener 房间监听器，接收屏幕分享等待状态变化通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // All three values are fixed at construction and passed unchanged to every listener this
        // callback is applied to.
        listener.onScreenShareWaitingSys(sec, success, errorMsg)
    }
}
