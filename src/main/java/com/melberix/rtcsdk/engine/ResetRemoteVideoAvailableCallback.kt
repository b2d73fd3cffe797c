/*
 * Tells a media listener that the given numeric uid's video is unavailable, passing the uid as a
 * string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

class ResetRemoteVideoAvailableCallback(
    private val uid: Int
) : Function1<RTCMediaListener, Unit> {
    override fun invoke(listener: RTCMediaListener) {
        listener.onRemoteUserVideoAvailable(uid.toString(), false)
    }
}
