package com.melberix.rtcsdk.enums

/** RTC 引擎类型，typeName 用作日志前缀 */
enum class RTCEngineType(val typeName: String) { Agora("Agora"), Tencent("Tencent") }
