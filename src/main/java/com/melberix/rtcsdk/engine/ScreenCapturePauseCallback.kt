/*
 * Stateless singleton that forwards a screen capture pause to a room listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

object ScreenCapturePauseCallback : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        listener.onScreenCapturePause()
    }
}
