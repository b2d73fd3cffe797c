package com.taltaria.jdcrwebsocket.config

import com.taltaria.jdcrhttp.config.JdcrHttpConfigTimeout
import java.net.Proxy

/**
 * WebSocket 客户端配置。
 *
 * @param pingIntervalMs 心跳（Ping）间隔，<= 0 不发心跳
 * @param debug 是否输出日志
 */
data class JdcrWebSocketConfig(
    val proxy: Proxy? = null,
    val debug: Boolean = false,
    val timeout: JdcrHttpConfigTimeout = JdcrHttpConfigTimeout(),
    val pingIntervalMs: Long = 20_000,
)
