package com.melberix.rtcsdk.enums

/** 房间连接状态 */
enum class ConnectionState { Connecting, Connected, Reconnecting, Disconnected, Failed }
