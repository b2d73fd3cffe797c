package com.taltaria.jdcrhttp.config

/**
 * 全局请求头配置。
 *
 * @param userAgent 默认 User-Agent 头值
 * @param headers 额外的自定义 Header
 */
data class JdcrHttpConfigHeaders(
    var userAgent: String = "Android; ktor",
    var headers: Map<String, String> = emptyMap()
)
