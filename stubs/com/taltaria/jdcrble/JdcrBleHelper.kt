// Stand-in (device): the BLE library's helper, as the tools SDK's bluetooth JS object calls it. A BLE peripheral
// can't be reached here: the adapter state comes from the platform, a scan finds no device, a connect, read, write
// or notification fails (nothing is connected) and disconnectAll() clears the (empty) set of connected devices.
package com.taltaria.jdcrble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.taltaria.jdcrble.config.JdcrBleConfig
import com.taltaria.jdcrble.config.JdcrBleConnectConfig
import com.taltaria.jdcrble.config.JdcrBleScanConfig
import com.taltaria.jdcrble.core.communicator.JdcrBleCommunicatorAction
import com.taltaria.jdcrble.state.JdcrBleAvailableState
import com.taltaria.jdcrble.state.JdcrBleConnectState
import com.taltaria.jdcrble.state.JdcrBleScanResult
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

class JdcrBleHelper(@Suppress("UNUSED_PARAMETER") config: JdcrBleConfig) {

    /** A connected peripheral: its address and advertised name */
    class Device(val address: String, val name: String, val services: List<UUID>)

    /** Permission request step the caller may explain first: proceed() asks the system, cancel() gives up */
    interface ExplainScope {
        fun proceed()
        fun cancel()
    }

    private val connected = LinkedHashMap<String, Device>()
    private var availableState: JdcrBleAvailableState = JdcrBleAvailableState.BleUnSupport
    private val powerState = MutableStateFlow(false)

    fun init() = changeAvailableState()

    fun getBlePowerStateFlow(): Flow<Boolean> = powerState

    fun getAvailableState(): JdcrBleAvailableState = availableState

    fun changeAvailableState() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        availableState = when {
            adapter == null -> JdcrBleAvailableState.BleUnSupport
            !adapter.isEnabled -> JdcrBleAvailableState.BleDisable
            else -> JdcrBleAvailableState.Ready
        }
        powerState.value = adapter?.isEnabled == true
    }

    fun isBleReady(): Boolean {
        changeAvailableState()
        return availableState is JdcrBleAvailableState.Ready
    }

    suspend fun startScan(config: JdcrBleScanConfig): Result<Flow<JdcrBleScanResult>> =
        if (isBleReady()) Result.success(emptyFlow()) else Result.failure(IllegalStateException("蓝牙不可用:$availableState"))

    fun stopScan() {}

    fun getScanResult(address: String): JdcrBleScanResult.Device? = null

    suspend fun connect(address: String, config: JdcrBleConnectConfig): Result<Flow<JdcrBleConnectState>> =
        Result.failure(IllegalStateException("未找到设备:$address"))

    fun getConnectDevice(): List<Device>? = synchronized(connected) { connected.values.toList() }

    fun getServiceUuids(address: String): List<UUID>? = synchronized(connected) { connected[address]?.services }

    fun disconnect(address: String) {
        synchronized(connected) { connected.remove(address) }
    }

    fun disconnectAll() {
        synchronized(connected) { connected.clear() }
    }

    fun read(action: JdcrBleCommunicatorAction.Read, callback: (Result<Any>) -> Unit) =
        callback(Result.failure(IllegalStateException("未连接:${action.address}")))

    fun write(action: JdcrBleCommunicatorAction.Write, callback: (Result<Any>) -> Unit) =
        callback(Result.failure(IllegalStateException("未连接:${action.address}")))

    fun enableNotification(action: JdcrBleCommunicatorAction.Notification, callback: (Result<Unit>) -> Unit) =
        callback(Result.failure(IllegalStateException("未连接:${action.address}")))

    /** Asks for the permissions the available state misses; the result is whether none is missing afterwards */
    fun requestMissPermissions(
        activity: Activity,
        explain: ((ExplainScope, List<String>) -> Unit)?,
        forwardToSettings: ((List<String>) -> Unit)?,
        result: (Boolean) -> Unit,
    ) {
        changeAvailableState()
        result(availableState !is JdcrBleAvailableState.MissPermission)
    }

    fun openPermissionSetting(activity: Activity, onReturn: () -> Unit) =
        open(activity, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)), onReturn)

    fun openBleEnableSetting(activity: Activity, onReturn: () -> Unit) =
        open(activity, Intent(Settings.ACTION_BLUETOOTH_SETTINGS), onReturn)

    fun openLocationEnableSetting(activity: Activity, onReturn: () -> Unit) =
        open(activity, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), onReturn)

    private fun open(activity: Activity, intent: Intent, onReturn: () -> Unit) {
        runCatching { activity.startActivity(intent) }
        onReturn()
    }
}
