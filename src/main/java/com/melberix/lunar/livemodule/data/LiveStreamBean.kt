/*
 * A stream descriptor whose equals and hashCode use only uid and streamId, so beans that differ
 * only in extraInfo are equal.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

data class LiveStreamBean(val uid: String, val streamId: String, val extraInfo: String? = null) :
    NoProguard {

    override fun hashCode(): Int {
        var result = 17
        // For example, uid "a" and streamId "b" give 31 * (31 * 17 + 97) + 98 = 19442.
        result = 31 * result + uid.hashCode()
        result = 31 * result + streamId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || other::class.java != LiveStreamBean::class.java) {
            return false
        }

        return uid == (other as LiveStreamBean).uid && streamId == other.streamId
    }

    /**
     * A null extraInfo prints as the text null inside the quotes.
     */
    override fun toString(): String {
        return "LiveStreamBean(uid='$uid', streamId='$streamId', extraInfo='$extraInfo')"
    }
}
