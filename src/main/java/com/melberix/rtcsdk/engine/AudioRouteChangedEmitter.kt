/*
 * Holds one audio route and, when applied to a media listener, reports it as the route change.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.listener.RTCMediaListener

internal class AudioRouteChangedEmitter(
    private val audioRoute: AudioRoute
) : (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onAudioRouteChanged(audioRoute)
    }
}
