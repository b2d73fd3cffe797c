/*
 * Base of the HTTP, TCP, UDP and traceroute probe results, holding a nullable errorCode.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

open class LiveNetworkProbeResult : NoProguard {

    var errorCode: Int? = null
}
