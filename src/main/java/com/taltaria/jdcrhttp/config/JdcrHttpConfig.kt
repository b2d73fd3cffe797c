package com.taltaria.jdcrhttp.config

import java.net.Proxy

/**
 * HTTP 客户端总配置，由 JdcrHttpClientFactory 读取。
 *
 * @param proxy HTTP 代理，null 表示直连
 * @param trustAllCertificates 是否信任所有 HTTPS 证书
 * @param debug 是否输出 JdcrHttpLog 日志
 */
data class JdcrHttpConfig(
    val auth: JdcrHttpConfigAuth = JdcrHttpConfigAuth(),
    val engine: JdcrHttpConfigEngine = JdcrHttpConfigEngine(),
    val timeout: JdcrHttpConfigTimeout = JdcrHttpConfigTimeout(),
    val redirect: JdcrHttpConfigRedirect = JdcrHttpConfigRedirect(),
    val retry: JdcrHttpConfigRetry = JdcrHttpConfigRetry(),
    val proxy: Proxy? = null,
    val headers: JdcrHttpConfigHeaders = JdcrHttpConfigHeaders(),
    val trustAllCertificates: Boolean = false,
    val json: JdcrHttpConfigContentJson = JdcrHttpConfigContentJson(),
    val compression: JdcrHttpConfigCompression = JdcrHttpConfigCompression(),
    val cookies: JdcrHttpConfigCookies = JdcrHttpConfigCookies(),
    val log: JdcrHttpConfigLog = JdcrHttpConfigLog(),
    val debug: Boolean = false,
)
