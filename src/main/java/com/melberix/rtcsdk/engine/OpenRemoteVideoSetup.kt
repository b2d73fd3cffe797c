/*
 * Registers a remote user's view with the engine, then notifies media listeners of it.
 */
package com.melberix.rtcsdk.engine

import android.view.View

//保存远端视频流view
internal class OpenRemoteVideoSetup(
    private val engine: AgoraRTCEngine,
    private val userId: String,
    private val view: View
) : (() -> Unit) {
    override fun invoke() {
        // The view is tagged with its user ID, and a repeated ID replaces the earlier view.
        engine.mRemoteVideoViewMap[userId] = view.apply { tag = userId }
        engine.emitRTCMediaCallback(OpenRemoteVideoViewEmitter(userId, view))
    }

}
