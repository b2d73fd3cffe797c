/*
 * Tells a media listener that local video opened in the given view, keyed by the engine's
 * configured user ID.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class OpenLocalVideoViewEmitter(private val engine: AgoraRTCEngine, private val view: View) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onOpenLocalVideo(engine.mEngineConfig.userId, view)
    }

}
