package com.melberix.rtcsdk.enums

/** 网络质量 */
enum class RTCNetworkQuality { UNKNOWN, EXCELLENT, GOOD, POOR, BAD, VERY_BAD, DISCONNECTED }
