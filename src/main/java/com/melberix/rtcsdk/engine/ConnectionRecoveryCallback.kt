/*
 * Function object that tells a room listener the connection to the configured room has been
 * restored.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

internal class ConnectionRecoveryCallback(
    private val engine: TencentRTCEngine
) : (RTCRoomListener) -> Unit {
    /**
     * 调用监听器的重连成功回调
     * @param listener 房间监听器，接收连接恢复通知
     */
    override fun invoke(listener: RTCRoomListener) {
        // The room is read from the engine config when invoked.
        listener.onReconnectSuccess(engine.mEngineConfig.room)
    }
}
