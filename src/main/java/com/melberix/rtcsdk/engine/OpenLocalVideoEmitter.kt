/*
 * Tells a media listener that local video was enabled for the engine's configured user ID.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class OpenLocalVideoEmitter(private val engine: AgoraRTCEngine) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onEnableLocalVideo(engine.mEngineConfig.userId, true)
    }
}
