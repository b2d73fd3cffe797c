/*
 * Checks connectivity through the deprecated activeNetworkInfo API, returning false for a null
 * context or a missing service.
 */
package com.melberix.cmdownload.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    /**
     * 有可用的活动网络时为true；context为空时视为无网络
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnect(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // Missing network info counts as disconnected.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
