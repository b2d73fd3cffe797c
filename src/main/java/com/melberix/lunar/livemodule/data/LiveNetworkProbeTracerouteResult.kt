/*
 * Traceroute probe result carrying a nullable traceroute cost time.
 */
package com.melberix.lunar.livemodule.data

data class LiveNetworkProbeTracerouteResult(val tracerouteCostTime: Int? = null) :
    LiveNetworkProbeResult()
