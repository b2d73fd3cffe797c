// Replacement (jdcr base library, not served): the hosts of one environment: first the HTTP host, third and fourth
// the further hosts (web socket) the environment's users read.
package com.taltaria.jdcrbase.environment

interface EnvHostData {
    val first: String
    val third: String
    val fourth: String
}
