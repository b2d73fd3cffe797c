package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

class ScreenShareWaitingSysCallback(
    private val durationSec: Double,
    private val success: Boolean,
    private val errorMsg: String?
) : Function1<RTCRoomListener, Unit> {
    override fun invoke(listener: RTCRoomListener) {
        // Null and empty errorMsg both reach the listener as null; for example, "" becomes null.
        listener.onScreenShareWaitingSys(durationSec, success, errorMsg.orEmpty().ifEmpty { null })
    }
}
