package com.taltaria.jdcrmediaplayer.config

/**
 * 资源超时配置
 * 链接超时，读取超时，都是毫秒
 *
 * @property connectMs 连接超时时间
 * @property readMs 读超时时间
 */
data class JdcrPlayerSourceTimeout(
    val connectMs: Int = 1 * 1000,
    val readMs: Int = 2 * 1000
)
