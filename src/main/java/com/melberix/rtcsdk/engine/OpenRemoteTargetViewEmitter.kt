/*
 * Tells a media listener that the remote user with the given ID now has video shown in the target
 * view.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.listener.RTCMediaListener

//回调打开远端视频
internal class OpenRemoteTargetViewEmitter(private val userId: String, private val targetVideoView: View) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onOpenRemoteVideo(userId, targetVideoView)
    }

}
