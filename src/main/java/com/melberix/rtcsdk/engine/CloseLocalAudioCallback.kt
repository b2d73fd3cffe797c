/*
 * Function object that reports the local user's audio as disabled to a media listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 关闭本地音频回调
 * 当本地音频被关闭时触发此回调
 */
internal class CloseLocalAudioCallback(
    private val engine: TencentRTCEngine
) : (RTCMediaListener) -> Unit {
    /**
     * 调用监听器的音频关闭回调
     * @param listener 音频监听器，接收音频状态变化通知
     */
    override fun invoke(listener: RTCMediaListener) {
        // The user id is read from the engine config when the callback is invoked, not when it is
        // built.
        listener.onEnableLocalAudio(engine.mEngineConfig.userId, false)
    }
}
