/*
 * A no-argument callback that re-checks Bluetooth availability, tagged with the location settings
 * source.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

internal class GotoLocationSettingsReturn(
    private val bluetooth: CTJsObBluetooth,
) : () -> Unit {

    override fun invoke() {
        bluetooth.checkBleAvailable(true, "location_settings_return")
    }
}
