package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 远端视频状态变化回调
 * @param userId 远端用户 ID
 * @param videoStatus 视频状态
 * @param videoReason 视频变化原因
 */
internal class RemoteVideoStatusCallback(
    private val userId: String?,
    private val videoStatus: RemoteState,
    private val videoReason: RemoteChangeReason
): (RTCMediaListener) -> Unit{

    /**
     * 调用监听器的远端视频状态变化回调
     * @param listener 媒体监听器，接收远端视频状态变化通知
     */
    override fun invoke(listener: RTCMediaListener) {
        // The string template turns a null userId into the text "null", so listeners always
        // receive a non-null string.
        listener.onRemoteVideoStateChanged(
            userId = "$userId",
            state = videoStatus,
            reason = videoReason
        )
    }
}
