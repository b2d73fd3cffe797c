/*
 * Unmutes one remote user's video stream on the Agora engine, notifies media listeners, and
 * returns the engine's result code.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import io.agora.rtc.RtcEngine

//开启接收远端视频流
internal class OpenRemoteVideo(
    private val uid: Int,
    private val engine: AgoraRTCEngine,
    private val userId: String,
    private val targetVideoView: View
) : ((RtcEngine) -> Int) {
    override fun invoke(it: RtcEngine): Int {
        val res = it.muteRemoteVideoStream(uid, false)
        // Listeners are notified whatever result code the unmute returned.
        engine.emitRTCMediaCallback(OpenRemoteTargetViewEmitter(userId, targetVideoView))
        return res
    }

}
