/*
 * Wraps one AudioRoute as a function over RTCMediaListener, so the same route change can be
 * delivered to any listener it is invoked with.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 音频路由变化回调
 * 当音频设备发生变化时触发此回调
 */
internal class AudioRouteChangedCallback(
    private val audioRoute: AudioRoute
) : (RTCMediaListener) -> Unit {

    /**
     * 调用监听器的音频路由变化回调
     * @param listener 音频监听器，接收音频路由变化通知
     */
    override fun invoke(listener: RTCMediaListener) {
        // Passes the route captured at construction, so every invocation reports the same value.
        listener.onAudioRouteChanged(audioRoute)
    }
}
