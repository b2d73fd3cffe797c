package com.melberix.rtcsdk.enums

/** SDK 日志输出等级 */
enum class RTCLogLevel { NONE, INFO, WARN, ERROR, FATAL }
