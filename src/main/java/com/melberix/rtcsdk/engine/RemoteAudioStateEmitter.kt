package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 远端音频流状态回调，两种形式：
 * - (uid, audioState, audioReason)：state and reason pass through exactly as given at construction;
 * - (uid, curAudioEnabled)：远端发布或取消发布音频流，curAudioEnabled 为是否接受远端用户发布音频。
 * The uid is turned into a decimal string in both.
 */
internal class RemoteAudioStateEmitter private constructor(
    private val uid: Int,
    private val audioState: RemoteState?,
    private val audioReason: RemoteChangeReason?,
    private val curAudioEnabled: Boolean?
) : (RTCMediaListener) -> Unit {
    constructor(uid: Int, audioState: RemoteState, audioReason: RemoteChangeReason) : this(uid, audioState, audioReason, null)
    constructor(uid: Int, curAudioEnabled: Boolean) : this(uid, null, null, curAudioEnabled)

    override fun invoke(listener: RTCMediaListener) {
        if (curAudioEnabled != null) {
            listener.onEnableRemoteAudio("$uid", curAudioEnabled)
        } else {
            listener.onRemoteAudioStateChanged(uid.toString(), audioState!!, audioReason!!)
        }
    }
}
