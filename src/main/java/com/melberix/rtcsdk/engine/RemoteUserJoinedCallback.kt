package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 远端用户加入回调
 * 当远端用户加入房间时触发此回调
 * @param userId 远端用户 ID
 */
internal class RemoteUserJoinedCallback(
    private val userId: String
) : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的 onRemoteUserJoined 方法
     * @param listener 房间监听器，接收远端用户加入通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // The id is captured at construction and forwarded unchanged to each listener.
        listener.onRemoteUserJoined(userId)
    }
}
