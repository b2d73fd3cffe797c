package com.melberix.rtcsdk.enums

/** 弱网下优先保证帧率或清晰度 */
enum class WeakNetworkPriority { PRIORITY_FRAME_RATE, PRIORITY_CLEAR }
