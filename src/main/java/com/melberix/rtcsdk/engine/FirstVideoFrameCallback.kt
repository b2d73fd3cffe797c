/*
 * Function object that reports a rendered first video frame, packing the captured user id and
 * frame size into an RTCVideoFrame.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVideoFrame
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 视频首帧渲染回调
 * 当视频首帧渲染时触发此回调
 */
internal class FirstVideoFrameCallback(
    private val userId: String?,
    private val engine: TencentRTCEngine,
    private val width: Int,
    private val height: Int
) : (RTCMediaListener) -> Unit {
    /**
     * 调用监听器的第一视频帧回调
     * @param listener 媒体监听器，接收视频首帧渲染通知
     */
    override fun invoke(listener: RTCMediaListener) {
        // A null userId falls back to the engine's local user id, so such a frame is reported as
        // the local user's; the same resolved id goes to both the listener argument and the frame.
        listener.onFirstVideoFrame(
            userId = userId ?: engine.mEngineConfig.userId,
            frame = RTCVideoFrame(
                userId = userId ?: engine.mEngineConfig.userId,
                width = width,
                height = height
            )
        )
    }
}
