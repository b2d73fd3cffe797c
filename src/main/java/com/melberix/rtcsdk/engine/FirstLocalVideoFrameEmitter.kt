/*
 * Reports the local user's first video frame size to a media listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVideoFrame
import com.melberix.rtcsdk.listener.RTCMediaListener

internal class FirstLocalVideoFrameEmitter(
    private val engine: AgoraRTCEngine,
    private val width: Int,
    private val height: Int
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        // The config user id, read at call time, fills both the id argument and the frame.
        listener.onFirstVideoFrame(engine.mEngineConfig.userId, RTCVideoFrame(engine.mEngineConfig.userId, width, height))
    }
}
