/*
 * Starts a remote user's big video stream in a view, records the view on the engine, then notifies
 * media listeners through RemoteVideoOpenedNotifier.
 */
package com.melberix.rtcsdk.engine

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

internal class RemoteVideoStarter(
    private val cloud: TRTCCloud,
    private val userId: String,
    private val engine: TencentRTCEngine
) : (TXCloudVideoView) -> Unit {

    override fun invoke(view: TXCloudVideoView) {
        cloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view)
        // Here the map key and the view tag are both the user id.
        engine.mRemoteVideoViewMap[userId] = view.apply { tag = userId }
        engine.emitRTCMediaCallback(RemoteVideoOpenedNotifier(userId, view))
    }
}
