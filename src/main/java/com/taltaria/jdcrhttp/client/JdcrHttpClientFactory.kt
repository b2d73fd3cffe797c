/*
 * Builds a Ktor CIO HttpClient whose engine, redirects, retries, timeouts, JSON decoding,
 * compression, cookies, default headers, logging and token injection all come from one
 * JdcrHttpConfig. Optional features are installed only when their config flag is set, and each
 * caller lambda runs last in its block, so its settings win over the config's. Tokens are injected
 * one of two ways: through a bearer Auth plugin whose provider is also stored in the shared
 * bearerProvider field, or through an HttpSend interceptor added after the client is built.
 */
package com.taltaria.jdcrhttp.client

import com.taltaria.jdcrhttp.auth.JdcrHttpAuthUtils
import com.taltaria.jdcrhttp.config.JdcrHttpConfig
import com.taltaria.jdcrhttp.proxy.JdcrTrustAllManager
import com.taltaria.jdcrhttp.serialization.JdcrJsonCodec
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrhttp.util.JdcrHttpUtils
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.engine.cio.endpoint
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.plugin
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import java.net.SocketTimeoutException

internal object JdcrHttpClientFactory {
    /**
     * Holds the provider from the latest client built in default-plugin auth mode. It is shared by
     * every caller of this object and is never cleared, so building a client without that mode
     * leaves an earlier client's provider here.
     */
    @JvmField
    var bearerProvider: BearerAuthProvider? = null

    /**
     * Each call builds a new, independent client. With no arguments it uses a default
     * JdcrHttpConfig and no caller overrides.
     */
    fun getDefaultHttp(
        config: JdcrHttpConfig = JdcrHttpConfig(),
        configureEngine: CIOEngineConfig.() -> Unit = {},
        configureClient: HttpClientConfig<*>.() -> Unit = {},
    ): HttpClient {
        return HttpClient(CIO) {

            // 响应状态必须为 2xx，否则自动抛出 ResponseException
            expectSuccess = true

            engine {

                // HTTP 代理（opt-in）
                if (config.proxy != null) {
                    // The engine's proxy is touched only when one is configured, so otherwise the
                    // engine keeps its own default.
                    proxy = config.proxy
                    JdcrHttpLog.i("HTTP CIO proxy=$proxy")
                }
                // 信任所有 HTTPS 证书（opt-in）
                if (config.trustAllCertificates) {
                    https { trustManager = JdcrTrustAllManager }
                }

                maxConnectionsCount = config.engine.maxConnectionsCount

                // 禁用引擎自带的请求超时（=0L），由 HttpTimeout 插件接管
                requestTimeout = 0L

                endpoint {
                    connectTimeout = config.timeout.connectTimeoutMs
                    socketTimeout = config.timeout.socketTimeoutMs

                    // connectAttempts includes the first try, so retryTimes = 2 allows three
                    // connection attempts and retryTimes = 0 allows one.
                    connectAttempts = config.engine.retryTimes + 1
                    maxConnectionsPerRoute = config.engine.maxConnectionsPerRoute
                    pipelineMaxSize = config.engine.pipelineMaxSize
                    keepAliveTime = config.engine.keepAliveTimeMs
                    allowHalfClose = config.engine.allowHalfClose
                }

                // Runs after every config-driven engine setting, so anything the caller sets here
                // overrides the values above.
                configureEngine()
            }

            // HTTP 重定向
            followRedirects = config.redirect.enabled
            // followRedirects carries the flag itself, while HttpRedirect and its downgrade and
            // method checks are installed only when redirects are enabled.
            if (config.redirect.enabled) {
                install(HttpRedirect) {
                    allowHttpsDowngrade = config.redirect.allowHttpsDowngrade
                    checkHttpMethod = config.redirect.checkHttpMethod
                }
            }

            // HTTP 请求自动重试
            if (config.retry.enabled) {
                install(HttpRequestRetry) {
                    // Counts sends after the first, so maxRetries = 3 allows up to four sends of
                    // one request.
                    maxRetries = config.retry.maxRetries
                    // DES：5xx 重试
                    retryIf { request, response ->
                        val is5xx = response.status.value in 500..599
                        // All three conditions must hold. For example, a GET answered with 503 is
                        // retried, but a POST answered with 503 is not, because canRetry excludes
                        // POST, PATCH and DELETE.
                        config.retry.retryOn5xx && is5xx && request.method.canRetry()
                    }
                    // DES：连接异常、读取超时重试
                    retryOnExceptionIf { request, cause ->
                        val isNetworkErr = when (cause) {
                            is IOException,
                            is ConnectTimeoutException,
                            is SocketTimeoutException,
                            is HttpRequestTimeoutException -> true
                            else -> false
                        }
                        // Exceptions outside the when list, and any failure on POST, PATCH or
                        // DELETE, reach the caller without a retry.
                        config.retry.retryOnNetworkError && isNetworkErr && request.method.canRetry()
                    }
                    // 指数延迟策略
                    exponentialDelay()
                }
            }

            // 统一配置三大超时
            install(HttpTimeout) {
                // The connect and socket limits repeat the endpoint values above. Because the
                // engine's requestTimeout is 0, requestTimeoutMillis is the only whole-request
                // limit.
                connectTimeoutMillis = config.timeout.connectTimeoutMs
                socketTimeoutMillis = config.timeout.socketTimeoutMs
                requestTimeoutMillis = config.timeout.requestTimeoutMs
            }

            // JSON 序列化 → response?.body<T>()
            // 调用方提供了 configureContent 就用它完全接管序列化配置，
            // 否则使用共享的 API 解码器（见 JdcrJsonCodec）
            install(ContentNegotiation) {
                val custom = config.json.configureContent
                // When custom is set, the shared decoder is not registered, so custom must
                // register its own JSON converter for body<T>() to decode JSON.
                if (custom != null) custom()
                else json(JdcrJsonCodec.API_JSON, ContentType.Application.Json)
            }

            // GZIP 响应体自动解压（DES：afterReceive 自动解压 GZIP）
            if (config.compression.enabled) {
                install(ContentEncoding) {
                    // Registering both decoders lets responses encoded with either gzip or deflate
                    // be decompressed.
                    gzip()
                    deflate()
                }
            }

            // Cookie 自动管理（DES：beforeSend 请求时注入 Cookie / afterReceive Set-Cookie 自动保存）
            if (config.cookies.enabled) {
                install(HttpCookies) {
                    // Each client gets its own storage, so cookies saved by one client are not
                    // sent by another.
                    storage = AcceptAllCookiesStorage()
                }
            }

            // 全局请求头（对应 DES 请求头自动注入）
            defaultRequest {
                val userAgent = config.headers.userAgent.trim()
                // A blank or whitespace-only userAgent adds no User-Agent header here.
                if (userAgent.isNotEmpty()) {
                    header(HttpHeaders.UserAgent, userAgent)
                }
                // 用户自定义请求头
                config.headers.headers.forEach { (key, value) ->
                    header(key, value)
                }
            }

            // 日志拦截器，收集请求响应信息
            install(Logging) {
                // The Ktor logging level comes from the configured level through toLevel().
                level = config.log.level.toLevel()
                logger = object : Logger {
                    override fun log(message: String) {
                        // 敏感信息打码后再记录
                        val msg = JdcrHttpUtils.sanitizeLogMessage(
                            message,
                            "****",
                        )
                        // Every log line is masked with "****" before it reaches JdcrHttpLog.
                        JdcrHttpLog.i(msg)
                    }
                }
            }

            // 登录 Token 自动注入（对应 DES 登录 Token 自动注入）
            // 仅当插件模式时由客户端配置 bearer 鉴权插件
            if (config.auth.enable && config.auth.enableDefaultPlugin) {
                // The arguments follow BearerAuthProvider's constructor order. The refresh lambda
                // returns null, so a 401 brings no refreshed token; loading asks
                // config.auth.provider; and handlePluginToken decides, for each request, whether
                // the token is sent before any challenge.
                bearerProvider = BearerAuthProvider(
                    { null },
                    {
                        JdcrHttpAuthUtils.getBearerTokens(config.auth.provider?.invoke(), null)
                    },
                    { request -> JdcrHttpAuthUtils.handlePluginToken(request, config.auth.enableTokenAll) },
                    null
                )
                install(Auth) {
                    // Adds the provider just assigned above.
                    bearerProvider?.let { provider -> providers.add(provider) }
                }
            }

            // 开放最底层回调
            configureClient()

        }.apply {

            // 自定义 Token 注入（enableDefaultPlugin = false 时）
            if (config.auth.enable && !config.auth.enableDefaultPlugin) {
                // Added after construction because the interceptor is set on the built client's
                // HttpSend plugin. If disableDefaultAndCustomKey is null, the token goes under the
                // Authorization header.
                plugin(HttpSend).intercept { request ->
                    JdcrHttpAuthUtils.handleCustomToken(
                        request,
                        config.auth.enableTokenAll,
                        config.auth.disableDefaultAndCustomKey ?: HttpHeaders.Authorization,
                        config.auth.provider
                    )
                    // Sends the request handleCustomToken has worked on. Without this call, the
                    // interceptor would not pass the request on to be sent.
                    execute(request)
                }
            }
        }
    }

    // 判断某请求是否允许重试
    private fun HttpMethod.canRetry() = !(this == HttpMethod.Post || this == HttpMethod.Patch || this == HttpMethod.Delete)
}
