/*
 * Tells a media listener that the given remote user's video opened in the given view.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class OpenRemoteVideoViewEmitter(private val userId: String, private val view: View) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onOpenRemoteVideo(userId, view)
    }

}
