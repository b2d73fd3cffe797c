/*
 * Builds a new DiscoveryNetUtil on each call, so no two calls return the same instance.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.http.DiscoveryNetUtil

internal object DiscoveryNetUtilFactory : () -> DiscoveryNetUtil{
    override fun invoke(): DiscoveryNetUtil {
        return DiscoveryNetUtil()
    }

}
