/*
 * A no-argument callback that re-checks Bluetooth availability, tagged with the app permission
 * settings source.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

internal class GotoAppPermissionSettingsReturn(
    private val bluetooth: CTJsObBluetooth,
) : () -> Unit {

    override fun invoke() {
        bluetooth.checkBleAvailable(true, "app_permission_settings_return")
    }
}
