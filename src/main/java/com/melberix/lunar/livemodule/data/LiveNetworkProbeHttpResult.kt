/*
 * HTTP probe result, adding a nullable request cost time.
 */
package com.melberix.lunar.livemodule.data

data class LiveNetworkProbeHttpResult(val requestCostTime: Int? = null) : LiveNetworkProbeResult()
