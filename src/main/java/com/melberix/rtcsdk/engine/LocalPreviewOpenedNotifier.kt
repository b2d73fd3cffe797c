/*
 * Reports to a media listener that the local video view opened, pairing the engine's configured
 * user id with the given view.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener
import com.tencent.rtmp.ui.TXCloudVideoView

internal class LocalPreviewOpenedNotifier(
    private val engine: TencentRTCEngine,
    private val view: TXCloudVideoView
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        listener.onOpenLocalVideo(engine.mEngineConfig.userId, view)
    }
}
