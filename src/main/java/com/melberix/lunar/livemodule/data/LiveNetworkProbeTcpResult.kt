/*
 * TCP probe result with nullable round-trip time and connect cost.
 */
package com.melberix.lunar.livemodule.data

data class LiveNetworkProbeTcpResult(
    val rtt: Int? = null,
    val connectCostTime: Int? = null
) : LiveNetworkProbeResult()
