/*
 * Turns each Bluetooth availability emission into a numeric state code and forwards it to the web
 * front end through the bluetooth bridge object. It also reports a log event whenever the emitted
 * state is Bluetooth off.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.util.CTBleUtils
import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.model.dsbridge.StateReturnData
import com.taltaria.jdcrble.state.JdcrBleAvailableState
import com.taltaria.jdcrble.util.JdcrBleLog
import com.taltaria.jdcrble.util.JdcrBlePermissionUtils

import kotlinx.coroutines.flow.FlowCollector

internal class AvailableStateCollector(
    private val bluetooth: CTJsObBluetooth
) : FlowCollector<JdcrBleAvailableState> {

    override suspend fun emit(value: JdcrBleAvailableState) {
        // The code comes from the manager's current state when the emission arrives, not from the
        // emitted value. Only the BleDisable log event below looks at value.
        val availableState = CTJsObBluetooth.manager.getAvailableState()
        val code = when (availableState) {
            is JdcrBleAvailableState.BleUnSupport -> 102
            is JdcrBleAvailableState.MissPermission -> {
                // A missing location permission gives 103, and any other missing permission gives
                // 107.
                if (JdcrBlePermissionUtils.isMissLocationPermission(availableState.permission)) 103 else 107
            }

            is JdcrBleAvailableState.LocationDisable -> 105
            is JdcrBleAvailableState.BleDisable -> 104
            is JdcrBleAvailableState.Ready -> 106
        }
        // Wrapping the forwarding in run lets return@run skip only the front-end notice, so the
        // BleDisable check below still runs for the suppressed first emission.
        run {
            // For KN tools the first state change is not forwarded to the front end
            if (bluetooth.first && (CMToolType.TANYUE_KN == bluetooth.getToolsWebView()
                    ?.getToolTypeNew() || CMToolType.KN == bluetooth.getToolsWebView()
                    ?.getToolTypeNew())
            ) {
                bluetooth.first = false
                JdcrBleLog.i("可用状态变化,并通知前端,首次kn不通知")
                return@run
            }
            JdcrBleLog.i("可用状态变化,并通知前端")
            bluetooth.permissionState(
                StateReturnData(state = code),
                CTBleUtils.buildBlePermissionContext(
                    source = "state_flow",
                    state = code,
                    rawState = availableState
                )
            )
        }

        if (value is JdcrBleAvailableState.BleDisable) {
            bluetooth.reportLogEvent(
                "ct_sdk_bluetooth_permission",
                false,
                "监听到蓝牙关了"
            )
        }
    }
}
