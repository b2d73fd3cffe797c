/*
 * Holds the config set by HealthManager.init, which its activities and isDebug read.
 */
package com.melberix.healthmanager

import com.melberix.healthmanager.config.HMConfig

object HealthManagerHelper {
    internal var config: HMConfig? = null

    fun isDebug() = config?.debug == true
}
