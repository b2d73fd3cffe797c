// Stand-in (device): the states a BLE connection goes through: ready, or disconnected with its reason.
package com.taltaria.jdcrble.state

sealed class JdcrBleConnectState {
    object Ready : JdcrBleConnectState()
    class Disconnected(val reason: DisconnectReason) : JdcrBleConnectState()

    sealed class DisconnectReason(val desc: String) {
        /** 主动断开 */
        object Active : DisconnectReason("主动断开")
        object ConnectTimeout : DisconnectReason("连接超时")
    }
}
