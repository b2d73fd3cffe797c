package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 远端用户视频流状态变化回调
 * @param remoteUserId 远端用户 ID
 */
internal class RemoteUserVideoAvailableCallback(
    private val remoteUserId: String
) : (RTCMediaListener) -> Unit {

    /**
     * 调用监听器的远端用户视频可用回调
     * @param listener 媒体监听器，接收远端视频状态变化通知
     */
    override fun invoke(listener: RTCMediaListener) {
        // This callback only ever reports the remote video as available, so the flag is always
        // true.
        listener.onRemoteUserVideoAvailable(remoteUserId, true)
    }
}
