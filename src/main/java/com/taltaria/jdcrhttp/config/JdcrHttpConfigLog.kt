package com.taltaria.jdcrhttp.config

import com.taltaria.jdcrhttp.client.JdcrHttpLogLevel

/**
 * 日志输出配置。
 * @param level 日志级别，默认为 INFO
 */
data class JdcrHttpConfigLog(
    var level: JdcrHttpLogLevel = JdcrHttpLogLevel.INFO
)
