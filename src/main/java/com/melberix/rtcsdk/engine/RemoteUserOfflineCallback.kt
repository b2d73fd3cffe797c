package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.OfflineReason
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 远端用户离线回调
 * 当远端用户离开房间时触发此回调
 * @param userId 远端用户 ID
 * @param reason 离线原因
 */
internal class RemoteUserOfflineCallback(
    private val userId: String,
    private val reason: OfflineReason
) : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的远端用户离开回调
     * @param listener 房间监听器，接收远端用户离开通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // The id and reason are forwarded as captured, so every listener receives the same pair.
        listener.onRemoteUserOffline(userId, reason)
    }
}
