/*
 * Opens a connection through the shared manager using the requested MTU option. When the connect
 * call itself fails, it logs a failed connect event and hands conti a 7003 failure. Otherwise it
 * collects connection states with ConnectStateCollector.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.ConnectReturnData2
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.taltaria.jdcrble.config.JdcrBleConnectConfig

internal class ConnectLauncher(
    private val address: String,
    private val opt: ConnectData,
    private val bluetooth: CTJsObBluetooth,
    private val conti: (Result<JSIResult<ConnectReturnData2?>>) -> Unit,
) {
    suspend fun run() {
        val connect = CTJsObBluetooth.manager.connect(
            address,
            JdcrBleConnectConfig(
                opt.modifyMtu
            )
        )
        val state = connect.getOrNull()
        if (state == null) {
            connect.exceptionOrNull()?.run {
                bluetooth.reportLogEvent("ct_sdk_bluetooth_connect", false, message)
                conti.invoke(Result.failure(JSIExecuteFail(7003, "连接失败", null, null)))
            }
            return
        }
        // collect suspends for as long as the state flow runs, which keeps connectJob active after
        // Ready until that job is cancelled.
        state.collect(ConnectStateCollector(bluetooth, address, conti, opt))
    }
}
