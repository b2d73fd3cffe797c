/*
 * Stateless singleton whose only action is calling onVideoShouldReopen on a special listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

internal object LocalVideoStateSignal : (RTCSpecialListener) -> Unit {
    override fun invoke(listener: RTCSpecialListener) {
        listener.onVideoShouldReopen()
    }
}
