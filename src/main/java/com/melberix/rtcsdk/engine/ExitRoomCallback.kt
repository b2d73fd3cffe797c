/*
 * Stateless singleton that tells a room listener the room was left; it holds no data, so one
 * instance serves every call.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 离开房间回调
 * 当离开房间时触发此回调
 */
internal object ExitRoomCallback : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的离开房间回调
     * @param listener 房间监听器，接收房间状态变化通知
     */
    override fun invoke(listener: RTCRoomListener) {
        listener.onLeaveRoom()
    }
}
