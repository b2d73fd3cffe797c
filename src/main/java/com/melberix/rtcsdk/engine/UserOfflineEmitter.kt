/*
 * Tells a room listener that a remote user went offline, with the uid as a decimal string and the
 * given reason.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.OfflineReason
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 远端用户离开回调
 */
internal class UserOfflineEmitter(private val uid: Int, private val reason: OfflineReason) :
    ((RTCRoomListener) -> Unit) {
    override fun invoke(it: RTCRoomListener) {
        it.onRemoteUserOffline("$uid", reason)
    }
}
