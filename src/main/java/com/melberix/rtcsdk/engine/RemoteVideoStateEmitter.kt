/*
 * Forwards one remote video state change and its reason to a media listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 远端视频流状态回调
 * @param uid 远端发布或取消发布视频流的用户 ID
 * @param videoState 视频远端状态
 * @param videoReason 视频状态改变的原因
 */
internal class RemoteVideoStateEmitter(
    private val uid: Int,
    private val videoState: RemoteState,
    private val videoReason: RemoteChangeReason
) : ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        // The numeric uid is passed as text, so uid 42 reaches the listener as "42".
        it.onRemoteVideoStateChanged("$uid", videoState, videoReason)
    }
}
