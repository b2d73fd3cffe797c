package com.taltaria.jdcrhttp.config

/**
 * CIO 引擎配置，默认值与 CIO 自身一致。
 *
 * @param retryTimes 建立连接失败后的重试次数（connectAttempts = retryTimes + 1）
 */
data class JdcrHttpConfigEngine(
    val maxConnectionsCount: Int = 1000,
    val retryTimes: Int = 0,
    val maxConnectionsPerRoute: Int = 100,
    val pipelineMaxSize: Int = 20,
    val keepAliveTimeMs: Long = 5000,
    val allowHalfClose: Boolean = false
)
