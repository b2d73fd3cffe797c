/*
 * Singleton factory function that builds a new DiscoveryNetUtil on every call.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.http.DiscoveryNetUtil

/**
 * 描述：Discovery请求工具类的工厂
 */
object DiscoveryNetUtilFactory : () -> DiscoveryNetUtil {

    override fun invoke() = DiscoveryNetUtil()
}
