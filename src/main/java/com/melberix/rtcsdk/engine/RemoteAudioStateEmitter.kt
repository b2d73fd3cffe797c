package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * The uid is turned into a string, while state and reason pass through exactly as given at
 * construction.
 */
internal class RemoteAudioStateEmitter(
    private val uid: Int,
    private val audioState: RemoteState,
    private val audioReason: RemoteChangeReason
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onRemoteAudioStateChanged(uid.toString(), audioState, audioReason)
    }
}
