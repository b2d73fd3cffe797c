/*
 * Tells a media listener that local video is disabled, using the engine config's user id as read
 * at call time.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class CloseLocalVideoEmitter(
    private val engine: AgoraRTCEngine
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalVideo(engine.mEngineConfig.userId, false)
    }
}
