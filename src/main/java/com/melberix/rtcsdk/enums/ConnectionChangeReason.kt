package com.melberix.rtcsdk.enums

/** 连接状态变化原因 */
enum class ConnectionChangeReason { JoinFailed, SameUidLogin, ConnectionLost, Reconnecting, RoomDismissed }
