/*
 * Captures a volume list and, when applied to a media listener, passes that same list object as
 * the volume change.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.listener.RTCMediaListener

internal class AudioVolumeChangedEmitter(
    private val volumeInfos: ArrayList<RTCVolumeInfo>
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onAudioVolumeChanged(volumeInfos)
    }
}
