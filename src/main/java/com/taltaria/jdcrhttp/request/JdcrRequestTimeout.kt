package com.taltaria.jdcrhttp.request

/**
 * 单次请求的超时（毫秒），null 表示沿用客户端配置。
 */
data class JdcrRequestTimeout(
    val connectTimeoutMillis: Long? = null,
    val socketTimeoutMillis: Long? = null,
    val requestTimeoutMillis: Long? = null,
)
