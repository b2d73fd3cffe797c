/*
 * Starts the local preview in a view, stores that view on the engine as mLocalVideoView, then
 * notifies media listeners through LocalPreviewOpenedNotifier.
 */
package com.melberix.rtcsdk.engine

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud

internal class LocalPreviewStarter(
    private val cloud: TRTCCloud,
    private val engine: TencentRTCEngine
) : (TXCloudVideoView) -> Unit {

    override fun invoke(view: TXCloudVideoView) {
        cloud.startLocalPreview(true, view)
        engine.mLocalVideoView = view
        engine.emitRTCMediaCallback(LocalPreviewOpenedNotifier(engine, view))
    }
}
