package com.taltaria.jdcrhttp.config

/**
 * 登录 Token 注入配置。
 *
 * @param enable 是否注入 Token
 * @param enableDefaultPlugin true 用 ktor Auth(bearer) 插件；false 由 HttpSend 拦截器写入自定义 Header
 * @param enableTokenAll 未指定 JdcrRequestAuthMode 的请求是否也携带 Token
 * @param disableDefaultAndCustomKey 自定义模式下写入的 Header 名，null 为 Authorization
 * @param provider 取当前 Token，null 或返回 null 时不注入
 */
data class JdcrHttpConfigAuth(
    val enable: Boolean = false,
    val enableDefaultPlugin: Boolean = true,
    val enableTokenAll: Boolean = false,
    val disableDefaultAndCustomKey: String? = null,
    val provider: (() -> String?)? = null
)
