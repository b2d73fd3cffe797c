/*
 * Reports whether the device has a usable network and sorts the active network into the integer
 * codes listed below. On API 23 and later the code reads the transport flags of the active
 * network. Older releases use getNetworkType instead. No state is kept between calls.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetWorkHelper {

    @JvmStatic
    fun isConnect(context: Context?): Boolean {
        // A null context, a missing service or a service that is not a ConnectivityManager all
        // fall through to false.
        context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE)
            ?.let { systemService ->
                val manager = systemService as? ConnectivityManager
                val activeNetwork = manager?.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isAvailable) {
                    return true
                }
            }
        return false
    }


    /**
     * @return 当前网络状态，1: Wifi 2: 移动网络 3: 无网络/未知 5: 以太网 6: 蓝牙 7: VPN
     */
    fun getDeviceJsApiNetworkStatus(context: Context): Int {

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val netWorkState: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // The first matching transport wins, so a network that reports both VPN and Wi-Fi
            // yields 1, not 7. Null capabilities, as with no active network, give 3.
            netWorkState = when {
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> {
                    1
                }
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> {
                    2
                }
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> {
                    5
                }
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true -> {
                    6
                }
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true -> {
                    7
                }
                else -> 3
            }
        } else {
            netWorkState = getNetworkType(context)
        }
        ExtLog.dAIKids("当前网络状态：$netWorkState")
        return netWorkState
    }


    private fun getNetworkType(context: Context): Int {
        var netType = 3
        val connMgr = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without an active network, or while it is not connected, the result stays 3.
        val networkInfo = connMgr.activeNetworkInfo ?: return netType
        if (networkInfo.isConnected) {
            // Any connected type other than Wi-Fi or mobile maps to 5, so codes 6 and 7 never come
            // from this path.
            netType = when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> 1
                ConnectivityManager.TYPE_MOBILE -> 2
                else -> 5
            }
        }
        return netType
    }

}
