/*
 * A no-argument callback that re-checks Bluetooth availability, tagged with the Bluetooth settings
 * source.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

internal class GotoBluetoothSettingsReturn(
    private val bluetooth: CTJsObBluetooth,
) : () -> Unit {

    override fun invoke() {
        bluetooth.checkBleAvailable(true, "bluetooth_settings_return")
    }
}
