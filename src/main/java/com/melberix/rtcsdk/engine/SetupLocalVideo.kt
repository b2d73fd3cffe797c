/*
 * Binds local video to an existing view on the Agora engine, using the configured render type and
 * the given uid, and returns the engine's result code.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.utils.toAgoraVideoRenderType

import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

internal class SetupLocalVideo(
    private val existingView: View,
    private val engine: AgoraRTCEngine,
    private val uid: Int
) :
    ((RtcEngine) -> Int) {
    override fun invoke(it: RtcEngine): Int = it.setupLocalVideo(
        VideoCanvas(
            existingView,
            toAgoraVideoRenderType(engine.mEngineConfig.mediaParams.videoRenderType),
            uid
        )
    )

}
