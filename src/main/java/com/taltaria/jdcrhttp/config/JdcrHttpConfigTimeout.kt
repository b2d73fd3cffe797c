package com.taltaria.jdcrhttp.config

/**
 * 超时配置，所有值必须大于 0。
 * @param connectTimeoutMs 连接超时，单位毫秒（默认 15000ms）
 * @param socketTimeoutMs Socket 超时，单位毫秒（默认 30000ms）
 * @param requestTimeoutMs 请求超时，单位毫秒（默认 30000ms）
 */
data class JdcrHttpConfigTimeout(
    val connectTimeoutMs: Long = 15000,
    val socketTimeoutMs: Long = 30000,
    val requestTimeoutMs: Long = 30000
) {
    /**
     * Zero or negative timeouts throw IllegalArgumentException at construction, including through
     * copy(), so zero never means unlimited.
     */
    init {
        require(connectTimeoutMs > 0)
        require(socketTimeoutMs > 0)
        require(requestTimeoutMs > 0)
    }
}
