/*
 * Reports a remote user's video as unavailable, passing false to onRemoteUserVideoAvailable; null
 * userId becomes "null".
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

class TencentRTCEngineUserVideoUnavailableCallback(private val userId: String?) :
    (RTCMediaListener) -> Unit {
    override fun invoke(listener: RTCMediaListener) {
        listener.onRemoteUserVideoAvailable(userId.toString(), false)
    }
}
