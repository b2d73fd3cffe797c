/*
 * Function object that carries one RTCError and passes it unchanged to any room listener it is
 * invoked with.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCError
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 错误回调
 * 当引擎发生错误时触发此回调
 */
internal class ErrorCallback(
    private val rtcError: RTCError
) : (RTCRoomListener) -> Unit {

    /**
     * 调用监听器的错误回调
     * @param listener 房间监听器，接收错误通知
     */
    override fun invoke(listener: RTCRoomListener) {
        listener.onError(rtcError)
    }
}
