/*
 * Turns each connection state into a log event, a result for conti, or a disconnect. Ready reports
 * success with a copy of the peripheral's services. A timeout reports a 7003 failure. Other
 * disconnect reasons also call disconnect first. An active disconnect only calls disconnect when
 * isInCourseCompanion is false. All other states are ignored. conti resumes only once, so a
 * Disconnected after Ready still logs and disconnects but cannot change the returned result.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.ConnectReturnData2
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.taltaria.jdcrble.state.JdcrBleConnectState
import com.taltaria.jdcrble.util.JdcrBleLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectStateCollector(
    private val bluetooth: CTJsObBluetooth,
    private val address: String,
    private val conti: (Result<JSIResult<ConnectReturnData2?>>) -> Unit,
    private val opt: ConnectData,
) : FlowCollector<JdcrBleConnectState> {
    override suspend fun emit(value: JdcrBleConnectState) {
        JdcrBleLog.i("toolSdk收到连接状态:" + value)
        when (value) {
            is JdcrBleConnectState.Ready -> {
                bluetooth.reportLogEvent("ct_sdk_bluetooth_connect", true, null)
                val ss = bluetooth.getServices(address)
                // The caller receives its own copy of the services array, or null when getServices
                // returns none.
                val data = ConnectReturnData2(ss?.copyOf(ss.size))
                conti.invoke(Result.success(JSIResult.Body(data)))
                // Suspends the collector for 100 ms before the next state is taken.
                delay(100)
            }

            is JdcrBleConnectState.Disconnected -> {
                CTLog.iBle("toolSdk收到断连状态,reason:" + value.reason.desc)
                // desc is logged for every reason, but only the branches below report it as a
                // connect failure.
                when (value.reason) {
                    is JdcrBleConnectState.DisconnectReason.Active ->
                        if (!CTJsObBluetooth.isInCourseCompanion)
                            bluetooth.disconnect(opt)

                    is JdcrBleConnectState.DisconnectReason.ConnectTimeout -> {
                        // A timeout reports failure without calling disconnect, unlike the other
                        // reasons below.
                        bluetooth.reportLogEvent(
                            "ct_sdk_bluetooth_connect",
                            false,
                            "连接超时"
                        )
                        conti.invoke(
                            Result.failure(
                                JSIExecuteFail(7003, "连接失败", null, null)
                            )
                        )
                    }

                    else -> {
                        // Any other reason is logged with its description, disconnected, and then
                        // returned as a 7003 failure.
                        bluetooth.reportLogEvent(
                            "ct_sdk_bluetooth_connect",
                            false,
                            value.reason.desc
                        )
                        bluetooth.disconnect(opt)
                        conti.invoke(
                            Result.failure(
                                JSIExecuteFail(7003, "连接失败", null, null)
                            )
                        )
                    }
                }
            }

            else -> {
            }
        }
    }

}
