/*
 * Implemented by a scene strategy that adapts to network quality and to remote users.
 */
package com.melberix.rtcsdk.strategy.scene

import com.melberix.rtcsdk.enums.RTCNetworkQuality

/**
 * 腾讯场景策略可选能力：根据本地网络质量与远端用户列表调整。
 */
interface ITRTCSceneFeature {
    fun onNetworkQuality(localQuality: RTCNetworkQuality, remoteUserIds: List<String>?)
}
