/*
 * Reports a remote user's first video frame to a media listener, with the uid as a decimal string
 * both as the id and inside the frame.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVideoFrame
import com.melberix.rtcsdk.listener.RTCMediaListener

internal class FirstRemoteVideoFrameEmitter(
    private val uid: Int,
    private val width: Int,
    private val height: Int
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onFirstVideoFrame(uid.toString(), RTCVideoFrame(uid.toString(), width, height))
    }
}
