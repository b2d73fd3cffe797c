/*
 * Tells a media listener that local video opened in a caller-supplied view, using the engine's
 * configured user ID.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.listener.RTCMediaListener

//回调
internal class OpenLocalExistingViewEmitter(
    private val engine: AgoraRTCEngine,
    private val existingView: View
) : ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onOpenLocalVideo(engine.mEngineConfig.userId, existingView)
    }
}
