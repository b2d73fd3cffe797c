/*
 * Adapts ConnectivityManager network callbacks to one boolean block: true when a network becomes
 * available, false when one is lost or none could be found. onLosing only logs, and capability
 * changes are logged by transport type without calling block. The block can run many times, once
 * per event and per network.
 */
package com.melberix.lunar.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.melberix.lunar.componentbase.log.MLog

class NetWorkStatusImpl(private val block: (isReconnected: Boolean) -> Unit) :
    ConnectivityManager.NetworkCallback() {

    companion object {}


    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        MLog.w("NetWorkStatusImpl", "network changed onAvailable")
        block(true)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        MLog.w("NetWorkStatusImpl", "network changed onLosing")
    }

    /**
     * Reports false for the lost network even if another network is still available.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        MLog.w("NetWorkStatusImpl", "network changed onLost")
        block(false)
    }

    override fun onUnavailable() {
        super.onUnavailable()
        MLog.w("NetWorkStatusImpl", "network changed onUnavailable")
        block(false)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // Only validated networks are logged; a network with both Wi-Fi and cellular transport
        // takes the Wi-Fi branch.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                MLog.d(
                    "NetWorkStatusImpl", "onCapabilitiesChanged: 网络类型为wifi"
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                MLog.d(
                    "NetWorkStatusImpl", "onCapabilitiesChanged: 蜂窝网络"
                )
            } else {
                MLog.d(
                    "NetWorkStatusImpl", "onCapabilitiesChanged: 其他网络"
                )
            }
        }
    }
}
