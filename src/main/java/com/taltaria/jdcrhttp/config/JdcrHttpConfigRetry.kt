package com.taltaria.jdcrhttp.config

/**
 * 自动重试配置。
 *
 * @param enabled 是否启用自动重试。默认为 true。
 * @param maxRetries 最大重试次数，不能小于 0。默认为 0。
 * @param retryOn5xx 是否对 5xx 服务端错误重试。默认为 false。
 * @param retryOnNetworkError 是否对网络错误重试。默认为 true。
 */
data class JdcrHttpConfigRetry(
    val enabled: Boolean = true,
    val maxRetries: Int = 0,
    var retryOn5xx: Boolean = false,
    var retryOnNetworkError: Boolean = true
) {
    /**
     * Construction throws IllegalArgumentException for negative maxRetries, also through copy();
     * zero is accepted.
     */
    init {
        require(maxRetries >= 0) { "maxRetries 不能小于 0" }
    }
}
