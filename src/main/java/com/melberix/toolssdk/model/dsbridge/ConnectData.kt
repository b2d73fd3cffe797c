package com.melberix.toolssdk.model.dsbridge

/** modifyMtu: 连接后要设置的 MTU，为 null 时不改 */
data class ConnectData(val peripheralId: String, val localName: String? = null, val modifyMtu: Int? = null)
