/*
 * Holds up to six host strings; first, third and fourth override EnvHostData, and fourth to sixth
 * default to empty.
 */
package com.melberix.toolssdk.evolving.android.env

import com.taltaria.jdcrbase.environment.EnvHostData

data class HostData(
    override val first: String,//Http
    val second: String,
    override val third: String,//WebSocket
    override val fourth: String = "",
    val fifth: String = "",
    val sixth: String = "",
) : EnvHostData {
}
