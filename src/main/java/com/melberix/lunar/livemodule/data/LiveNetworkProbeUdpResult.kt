/*
 * UDP probe result carrying only a nullable round-trip time.
 */
package com.melberix.lunar.livemodule.data

data class LiveNetworkProbeUdpResult(
    val rtt: Int? = null
) : LiveNetworkProbeResult()
