/*
 * Tells a room listener that a remote user joined, passing the numeric uid as its decimal string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 远端用户加入回调
 * @param uid 远端用户/主播 ID
 */
internal class UserJoinedEmitter(private val uid: Int) :
    ((RTCRoomListener) -> Unit) {
    override fun invoke(it: RTCRoomListener) {
        it.onRemoteUserJoined("$uid")
    }
}
