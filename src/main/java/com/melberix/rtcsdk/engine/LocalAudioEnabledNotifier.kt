/*
 * Tells a media listener that local audio is enabled for the engine's configured user id, always
 * passing true.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class LocalAudioEnabledNotifier(
    private val engine: TencentRTCEngine
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalAudio(engine.mEngineConfig.userId, true)
    }
}
