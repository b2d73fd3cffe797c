package com.melberix.lunar.livemodule.data

/**
 * 网络状态
 */
enum class LiveNetworkStatus(private val status: Int) {
    /**
     * 离线状态
     */
    OFFLINE(0),

    /**
     * 未知
     */
    UNKNOWN(1),

    /**
     * 有线网络
     */
    LAN(2),

    /**
     * Wifi 网络
     */
    WIFI(3),

    /**
     * 移动网络
     */
    MOBILE(4)
}
