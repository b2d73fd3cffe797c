/*
 * A stateless singleton that asks a special listener to reopen video.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

internal object ConnectionLostSignal : (RTCSpecialListener) -> Unit {
    override fun invoke(listener: RTCSpecialListener) {
        listener.onVideoShouldReopen()
    }
}
