/*
 * Tells a media listener local audio is off, using the engine config's user id as read at call
 * time.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class LocalAudioDisabledEmitter(
    private val engine: AgoraRTCEngine
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalAudio(engine.mEngineConfig.userId, false)
    }
}
