/*
 * Reports one user's converted send and receive quality to a network listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.utils.convertAgoraNetworkQuality

internal class NetworkQualityEmitter(
    private val uid: Int,
    private val engine: AgoraRTCEngine,
    private val txQuality: Int,
    private val rxQuality: Int
) : (RTCNetworkListener) -> Unit {
    /**
     * Example: uid 0 gives the config user id and local true; uid 42 gives "42", and local is true
     * only if the config id is "42".
     */
    override fun invoke(listener: RTCNetworkListener) {
        // uid 0 stands for the local user
        listener.onNetworkQuality(
            if (uid != 0) uid.toString() else engine.mEngineConfig.userId,
            uid.toString() == engine.mEngineConfig.userId || uid == 0,
            txQuality.convertAgoraNetworkQuality(),
            rxQuality.convertAgoraNetworkQuality()
        )
    }
}
