package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener
import com.tencent.rtmp.ui.TXCloudVideoView

internal class RemoteVideoOpenedNotifier(
    private val userId: String,
    private val view: TXCloudVideoView
) : (RTCMediaListener) -> Unit {

    /**
     * Forwards the remote user's id and view as given, unchanged.
     */
    override fun invoke(listener: RTCMediaListener) {
        listener.onOpenRemoteVideo(userId, view)
    }
}
