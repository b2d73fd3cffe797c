// Stand-in (device): the BLE library's connect settings: the MTU to ask for after connecting (null: keep the default).
package com.taltaria.jdcrble.config

data class JdcrBleConnectConfig(val mtu: Int? = null)
