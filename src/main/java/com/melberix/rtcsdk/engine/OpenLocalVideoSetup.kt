/*
 * Stores the view as the engine's local video view, then announces it to media listeners.
 */
package com.melberix.rtcsdk.engine

import android.view.View

internal class OpenLocalVideoSetup(private val engine: AgoraRTCEngine, private val view: View) :
    (() -> Unit) {
    override fun invoke() {
        engine.mLocalVideoView = view
        engine.emitRTCMediaCallback(OpenLocalVideoViewEmitter(engine, view))
    }

}
