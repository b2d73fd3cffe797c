package com.taltaria.jdcrhttp.config

/**
 * 重定向行为的配置。
 *
 * @param enabled 是否跟随 HTTP 重定向。默认为 false。
 * @param allowHttpsDowngrade 是否允许从 HTTPS 向 HTTP 重定向。默认为 false。
 * @param checkHttpMethod 是否检查 HTTP 方法。默认为 true。
 */
data class JdcrHttpConfigRedirect(
    val enabled: Boolean = false,
    val allowHttpsDowngrade: Boolean = false,
    val checkHttpMethod: Boolean = true
)
