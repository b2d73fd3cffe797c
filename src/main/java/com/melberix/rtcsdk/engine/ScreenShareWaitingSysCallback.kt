package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 屏幕分享系统等待状态回调
 * @param durationSec 等待时间（秒）
 * @param success 是否成功
 * @param errorMsg 错误信息
 */
class ScreenShareWaitingSysCallback(
    private val durationSec: Double,
    private val success: Boolean,
    private val errorMsg: String?
) : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        // Null and empty errorMsg both reach the listener as null; for example, "" becomes null.
        listener.onScreenShareWaitingSys(durationSec, success, errorMsg.orEmpty().ifEmpty { null })
    }
}
