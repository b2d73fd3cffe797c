/*
 * Holds a list of volume readings and passes it to a media listener's onAudioVolumeChanged.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.listener.RTCMediaListener

import java.util.ArrayList

class TencentRTCEngineUserVoiceVolumeCallback(private val volumeInfos: ArrayList<RTCVolumeInfo>) :
    (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        // The same list instance is handed over each call; no copy is made here.
        listener.onAudioVolumeChanged(volumeInfos)
    }
}
