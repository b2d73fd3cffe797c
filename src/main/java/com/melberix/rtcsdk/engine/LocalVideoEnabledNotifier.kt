/*
 * Tells a media listener that local video is enabled for the engine's configured user id, always
 * passing true.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class LocalVideoEnabledNotifier(
    private val engine: TencentRTCEngine
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalVideo(engine.mEngineConfig.userId, true)
    }
}
