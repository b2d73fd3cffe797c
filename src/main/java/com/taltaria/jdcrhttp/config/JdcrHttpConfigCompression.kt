package com.taltaria.jdcrhttp.config

/**
 * 压缩请求的配置。
 * @param enabled 是否启用压缩。默认为 false。
 */
data class JdcrHttpConfigCompression(
    val enabled: Boolean = false
)
