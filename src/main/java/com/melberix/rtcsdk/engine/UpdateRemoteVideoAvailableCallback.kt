/*
 * Reports a remote user's video availability to a media listener, with both values fixed at
 * construction and the uid turned into a string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

class UpdateRemoteVideoAvailableCallback(
    private val uid: Int,
    private val available: Boolean
) : Function1<RTCMediaListener, Unit> {
    override fun invoke(listener: RTCMediaListener) {
        listener.onRemoteUserVideoAvailable(uid.toString(), available)
    }
}
