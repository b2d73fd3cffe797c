/*
 * Function object that converts a raw quality integer with convertTencentNetworkQuality and passes
 * it to a network listener along with the user id and local flag.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCNetworkQuality
import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.utils.convertTencentNetworkQuality

/**
 * 网络质量回调
 * 当引擎反馈网络质量时触发
 */
internal class NetworkQualityCallback(
    private val userId: String,
    private val isLocalUser: Boolean,
    private val quality: Int
): (RTCNetworkListener) -> Unit {

    override fun invoke(listener: RTCNetworkListener) {
        // Only one side gets the converted value: for the local user it fills localQuality,
        // otherwise remoteQuality, and the other side is UNKNOWN.
        listener.onNetworkQuality(
            userId,
            isLocalUser,
            localQuality = if (isLocalUser) quality.convertTencentNetworkQuality() else RTCNetworkQuality.UNKNOWN,
            remoteQuality = if (isLocalUser) RTCNetworkQuality.UNKNOWN else quality.convertTencentNetworkQuality()
        )
    }
}
