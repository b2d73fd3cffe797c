package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 远端音频流状态回调
 * @param uid 远端发布或取消发布音频流的用户 ID
 * @param curAudioEnabled 是否接受远端用户发布音频
 */
internal class RemoteAudioStateEmitter(private val uid: Int, private val curAudioEnabled: Boolean) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        // The listener receives the numeric uid as a decimal string, not an Int.
        it.onEnableRemoteAudio("$uid", curAudioEnabled)
    }
}
