/*
 * Singleton with no state; applying it to a special listener requests a video reopen.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

internal object RejoinSignal : (RTCSpecialListener) -> Unit {
    override fun invoke(listener: RTCSpecialListener) {
        listener.onVideoShouldReopen()
    }
}
