/*
 * Starts a remote user's sub video stream in a view, registers the view on the engine, then
 * notifies media listeners through RemoteSubVideoOpenedNotifier.
 */
package com.melberix.rtcsdk.engine

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

internal class RemoteSubVideoStarter(
    private val cloud: TRTCCloud,
    private val userId: String,
    private val engine: TencentRTCEngine,
    private val key: String
) : (TXCloudVideoView) -> Unit {

    override fun invoke(view: TXCloudVideoView) {
        cloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, view)
        // The map entry is stored under key rather than userId, and the view's tag is set to that
        // same key.
        engine.mRemoteVideoViewMap[key] = view.apply { tag = key }
        engine.emitRTCMediaCallback(RemoteSubVideoOpenedNotifier(userId, view))
    }
}
