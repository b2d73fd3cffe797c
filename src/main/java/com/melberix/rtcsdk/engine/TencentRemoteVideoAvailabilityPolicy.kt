package com.melberix.rtcsdk.engine

import com.tencent.trtc.TRTCCloudDef

/**
 * Returns the user id when it is non-blank and the stream type is a main (big or small) stream,
 * otherwise null.
 */
object TencentRemoteVideoAvailabilityPolicy {

    fun resolveRemoteMainStreamUserId(userId: String?, streamType: Int): String? {
        // Null, empty or whitespace-only ids give null.
        val normalizedUserId = userId?.takeIf { it.isNotBlank() } ?: return null
        // Other stream types give null, for example ("u1", SUB).
        return normalizedUserId.takeIf {
            streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG ||
                streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL
        }
    }
}
