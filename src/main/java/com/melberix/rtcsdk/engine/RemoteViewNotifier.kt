/*
 * Reports a remote user's video view to a media listener through onOpenRemoteVideo, accepting any
 * Android View rather than only TXCloudVideoView.
 */
package com.melberix.rtcsdk.engine

import android.view.View
import com.melberix.rtcsdk.listener.RTCMediaListener

internal class RemoteViewNotifier(
    private val userId: String,
    private val targetVideoView: View
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        listener.onOpenRemoteVideo(userId, targetVideoView)
    }
}
