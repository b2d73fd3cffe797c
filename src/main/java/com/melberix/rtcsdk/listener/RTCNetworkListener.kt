/*
 * Callbacks for per-user network quality, carrying a local-user flag and both directions' quality,
 * and for engine statistics; both have empty defaults.
 */
package com.melberix.rtcsdk.listener

import com.melberix.rtcsdk.bean.RTCStats
import com.melberix.rtcsdk.enums.RTCNetworkQuality

/**
 * 网络监听：网络质量与引擎统计。
 */
interface RTCNetworkListener {
    fun onNetworkQuality(userId: String?, isLocalUser: Boolean, localQuality: RTCNetworkQuality, remoteQuality: RTCNetworkQuality) {}
    fun onRTCStats(stats: RTCStats) {}
}
