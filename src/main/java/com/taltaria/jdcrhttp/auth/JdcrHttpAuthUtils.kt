package com.taltaria.jdcrhttp.auth

import com.taltaria.jdcrhttp.request.JdcrRequestAuthMode
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey

private val AUTH_MODE_KEY = AttributeKey<JdcrRequestAuthMode>("JdcrRequestAuthMode")

/** 本次请求必须携带 Token。 */
fun HttpRequestBuilder.needAuthToken() = attributes.put(AUTH_MODE_KEY, JdcrRequestAuthMode.REQUIRED)

/** 本次请求不携带 Token。 */
fun HttpRequestBuilder.excludeAuthToken() = attributes.put(AUTH_MODE_KEY, JdcrRequestAuthMode.EXCLUDED)

/** 本次请求自行写入 Token，客户端不再注入。 */
fun HttpRequestBuilder.currentApiRequestAuthToken() = attributes.put(AUTH_MODE_KEY, JdcrRequestAuthMode.MANUAL)

internal object JdcrHttpAuthUtils {

    fun getBearerTokens(accessToken: String?, refreshToken: String?): BearerTokens? =
        accessToken?.takeIf { it.isNotEmpty() }?.let { BearerTokens(it, refreshToken ?: "") }

    /** 是否给该请求注入 Token：按请求的认证模式，未指定时看 enableTokenAll。 */
    private fun needToken(request: HttpRequestBuilder, enableTokenAll: Boolean): Boolean =
        when (request.attributes.getOrNull(AUTH_MODE_KEY) ?: JdcrRequestAuthMode.DEFAULT) {
            JdcrRequestAuthMode.DEFAULT -> enableTokenAll
            JdcrRequestAuthMode.REQUIRED -> true
            JdcrRequestAuthMode.EXCLUDED, JdcrRequestAuthMode.MANUAL -> false
        }

    /** bearer 插件的 sendWithoutRequest：true 时首个请求就带上 Token。 */
    fun handlePluginToken(request: HttpRequestBuilder, enableTokenAll: Boolean): Boolean = needToken(request, enableTokenAll)

    /** 自定义模式：把 Token 写到 key 指定的 Header（Authorization 时加 Bearer 前缀）。 */
    fun handleCustomToken(request: HttpRequestBuilder, enableTokenAll: Boolean, key: String, provider: (() -> String?)?) {
        if (!needToken(request, enableTokenAll) || request.headers.contains(key)) return
        val token = provider?.invoke()?.takeIf { it.isNotEmpty() } ?: return
        request.headers[key] = if (key.equals(HttpHeaders.Authorization, true)) "Bearer $token" else token
    }
}
