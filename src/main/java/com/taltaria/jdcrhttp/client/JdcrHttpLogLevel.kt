package com.taltaria.jdcrhttp.client

import io.ktor.client.plugins.logging.LogLevel

/**
 * 网络日志级别，对应 ktor Logging 插件的 LogLevel。
 */
enum class JdcrHttpLogLevel(private val level: LogLevel) {
    ALL(LogLevel.ALL),
    HEADERS(LogLevel.HEADERS),
    BODY(LogLevel.BODY),
    INFO(LogLevel.INFO),
    NONE(LogLevel.NONE);

    fun toLevel(): LogLevel = level
}
