/*
 * Holds the last successfully joined channel id, which is null during a join and after clear.
 */
package com.melberix.rtcsdk.engine

internal class AgoraLocalSnapshotChannelState {
    @Volatile
    var joinedChannel: String? = null
        private set

    fun beginJoin() {
        joinedChannel = null
    }

    fun completeJoin(channelId: String?, success: Boolean) {
        // A failed join or a blank id leaves it null.
        joinedChannel = channelId?.takeIf { success && it.isNotBlank() }
    }

    fun clear() {
        joinedChannel = null
    }
}
