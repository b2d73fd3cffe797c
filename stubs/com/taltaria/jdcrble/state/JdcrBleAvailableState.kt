// Stand-in (device): whether BLE can be used: unsupported, permissions missing, location or Bluetooth off, ready.
package com.taltaria.jdcrble.state

sealed class JdcrBleAvailableState {
    object BleUnSupport : JdcrBleAvailableState()
    class MissPermission(val permission: List<String>) : JdcrBleAvailableState()
    object LocationDisable : JdcrBleAvailableState()
    object BleDisable : JdcrBleAvailableState()
    object Ready : JdcrBleAvailableState()
}
