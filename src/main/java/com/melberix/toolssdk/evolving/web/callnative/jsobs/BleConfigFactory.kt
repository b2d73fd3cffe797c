/*
 * Builds a new BLE configuration with location permission forced on, each time it is invoked.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.taltaria.jdcrble.config.JdcrBleConfig

internal object BleConfigFactory : () -> JdcrBleConfig {
    override fun invoke(): JdcrBleConfig {
        return JdcrBleConfig().apply {
            location.forceLocationPermission = true
        }
    }
}
