/*
 * Carries optional filter values for a connection-status query.
 */
package com.melberix.toolssdk.model.dsbridge

/**
 * Generated equality compares localName arrays by reference, not contents.
 */
data class CTIsConnected(
    //	设备服务的UUID
    val serviceUuid: String?,
    //	筛选条件：客户端Id
    val peripheralId: String?,
    //筛选条件：本地搜索到的名称
    val localName: Array<String>?
)
