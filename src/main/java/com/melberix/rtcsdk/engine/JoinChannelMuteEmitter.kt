/*
 * Tells a media listener that local audio is off for the given uid, sent as its decimal string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

internal class JoinChannelMuteEmitter(
    private val uid: Int
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onEnableLocalAudio(uid.toString(), false)
    }
}
