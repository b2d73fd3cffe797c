package com.melberix.toolssdk.model.dsbridge

/**
 * 外设与机器的连接状态信息
 * */
data class CTIsConnectedResult(
    //	连接状态
    val connected: Boolean,
    //	客户端Id
    val peripheralId: String?,
    //本地搜索到的名称
    val localName: String?,
    //	设备提供的服务ID
    val seriviceIds: Array<String>?,
    //设备来源
    val source: String? = null
)
