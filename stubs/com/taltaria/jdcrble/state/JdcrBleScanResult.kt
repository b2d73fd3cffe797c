// Stand-in (device): what a BLE scan reports: the list of devices seen so far.
package com.taltaria.jdcrble.state

import android.bluetooth.le.ScanResult

sealed class JdcrBleScanResult {
    class Device(val result: ScanResult, val deviceName: String?)
    class ScanningList(val results: List<Device>) : JdcrBleScanResult()
}
