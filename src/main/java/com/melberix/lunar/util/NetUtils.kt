/*
 * Reads the capabilities of the active network through ConnectivityManager to tell whether
 * internet is available and which transport is in use.
 */
package com.melberix.lunar.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetUtils {
    private fun capabilities(context: Context?): NetworkCapabilities? {
        // A null context, a missing service or no active network gives null, which both public
        // methods treat as no network.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    /**
     * 当前是否有可用网络
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * 当前网络类型：WIFI、移动网络、以太网，无网络为"无网络"
     */
    @JvmStatic
    fun getNetType(context: Context?): String {
        val caps = capabilities(context) ?: return "无网络"
        // The checks run in order, so a network with several transports reports the first match,
        // with WIFI before mobile.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "移动网络"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "以太网"
            else -> "其他"
        }
    }
}
