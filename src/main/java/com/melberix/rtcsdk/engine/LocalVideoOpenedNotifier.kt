/*
 * Reports to a media listener, through onOpenLocalVideo, the engine's configured user id together
 * with the given view.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener
import com.tencent.rtmp.ui.TXCloudVideoView

internal class LocalVideoOpenedNotifier(
    private val engine: TencentRTCEngine,
    private val view: TXCloudVideoView
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        listener.onOpenLocalVideo(engine.mEngineConfig.userId, view)
    }
}
