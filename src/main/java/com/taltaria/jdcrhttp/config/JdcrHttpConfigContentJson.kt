package com.taltaria.jdcrhttp.config

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

/**
 * JSON 内容协商配置。
 * 提供 Lambda 配置入口，可直接访问 ContentNegotiation.Config。
 *
 * @param configureContent contentNegotiation 配置 lambda，默认为 null
 */
data class JdcrHttpConfigContentJson(
    val configureContent: (ContentNegotiation.Config.() -> Unit)? = null
)
