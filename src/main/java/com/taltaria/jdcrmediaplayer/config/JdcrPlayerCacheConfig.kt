package com.taltaria.jdcrmediaplayer.config

/**
 * 缓存配置
 * @property cacheSizeMB 缓存大小，单位MB
 */
data class JdcrPlayerCacheConfig(
    val cacheSizeMB: Int = 500
)
