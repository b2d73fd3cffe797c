/*
 * Forwards a remote user's audio availability flag to a media listener via onEnableRemoteAudio.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

class TencentRTCEngineUserAudioAvailableCallback(private val userId: String?, private val available: Boolean) :
    (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        // A null userId becomes the text "null" here.
        listener.onEnableRemoteAudio(userId.toString(), available)
    }
}
