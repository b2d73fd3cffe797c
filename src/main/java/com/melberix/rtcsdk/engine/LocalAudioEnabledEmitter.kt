/*
 * Tells a media listener local audio is on, with the engine config's user id read when invoked.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class LocalAudioEnabledEmitter(
    private val engine: AgoraRTCEngine
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalAudio(engine.mEngineConfig.userId, true)
    }
}
