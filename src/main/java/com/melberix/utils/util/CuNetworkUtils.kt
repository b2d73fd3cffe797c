/*
 * Forwards the network connectivity check to utilcode's NetworkUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.NetworkUtils

object CuNetworkUtils {
    fun isConnected() = NetworkUtils.isConnected()
}
