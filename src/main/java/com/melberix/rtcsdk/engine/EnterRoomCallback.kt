/*
 * Function object that tells a room listener the room was entered, passing the room and user id
 * from the engine's configuration.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

// ==============================================================================================
// 内部Lambda包装类
// ==============================================================================================

/**
 * 进入房间回调
 * 当成功进入房间时触发
 */
internal class EnterRoomCallback(
    private val engine: TencentRTCEngine
) : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的进入房间成功回调
     * @param listener 房间监听器，接收连接成功通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // Both values are read when the callback runs, so they reflect the config at that moment
        // rather than when the object was created.
        listener.onConnectSuccess(
            room = engine.mEngineConfig.room,
            userId = engine.mEngineConfig.userId,
        )
    }
}
