package com.melberix.rtcsdk.enums

/** 远端用户离开原因 */
enum class OfflineReason { QUIT, TIMEOUT_DROP, KICK_OFF, BECOME_AUDIENCE }
