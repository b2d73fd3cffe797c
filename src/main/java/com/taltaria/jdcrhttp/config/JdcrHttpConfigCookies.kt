package com.taltaria.jdcrhttp.config

/**
 * Cookie 持久化配置。
 * @param enabled 是否启用 Cookie 持久化。默认为 false。
 */
data class JdcrHttpConfigCookies(
    val enabled: Boolean = false
)
