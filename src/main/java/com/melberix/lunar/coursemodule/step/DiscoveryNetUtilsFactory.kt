/*
 * Private singleton factory that returns a new DiscoveryNetUtil on each call.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.http.DiscoveryNetUtil

private object DiscoveryNetUtilsFactory : () -> DiscoveryNetUtil {
    override fun invoke(): DiscoveryNetUtil = DiscoveryNetUtil()
}
