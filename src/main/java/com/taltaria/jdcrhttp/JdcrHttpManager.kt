package com.taltaria.jdcrhttp

import com.taltaria.jdcrhttp.client.JdcrHttpClientFactory
import com.taltaria.jdcrhttp.config.JdcrHttpConfig
import com.taltaria.jdcrhttp.download.JdcrFileDownloader
import com.taltaria.jdcrhttp.request.JdcrRequestOptions
import com.taltaria.jdcrhttp.request.applyJdcrRequest
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.JdcrSseConnection
import com.taltaria.jdcrhttp.response.jdcrResult
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * HTTP 入口：持有按 config 创建的 ktor 客户端，相对路径拼在 baseUrl 后。
 * 环境切换时先 destroyClient() 再 initInstance() 替换单例。
 */
class JdcrHttpManager private constructor(val baseUrl: String, val config: JdcrHttpConfig) {

    private var httpClient: HttpClient? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val downloader = JdcrFileDownloader({ client }, ::resolveUrl)

    /** 销毁后再次访问会按同一配置重新创建。 */
    val client: HttpClient
        get() = synchronized(this) { httpClient ?: JdcrHttpClientFactory.getDefaultHttp(config).also { httpClient = it } }

    fun resolveUrl(pathOrUrl: String): String =
        if (pathOrUrl.contains("://")) pathOrUrl else baseUrl.trimEnd('/') + "/" + pathOrUrl.trimStart('/')

    fun destroyClient() = synchronized(this) {
        httpClient?.close()
        httpClient = null
    }

    suspend fun <T : Any> request(method: HttpMethod, pathOrUrl: String, options: JdcrRequestOptions, type: TypeInfo): JdcrHttpResult<T> =
        jdcrResult(pathOrUrl) {
            client.request {
                url(resolveUrl(pathOrUrl))
                this.method = method
                applyJdcrRequest(options)
            }.body(type)
        }

    suspend inline fun <reified T : Any> get(pathOrUrl: String, options: JdcrRequestOptions = JdcrRequestOptions()) =
        request<T>(HttpMethod.Get, pathOrUrl, options, typeInfo<T>())

    suspend inline fun <reified T : Any> post(pathOrUrl: String, options: JdcrRequestOptions = JdcrRequestOptions()) =
        request<T>(HttpMethod.Post, pathOrUrl, options, typeInfo<T>())

    /** 下载到 destination（先写临时文件，完成后替换）。 */
    suspend fun download(pathOrUrl: String, destination: File): JdcrHttpResult<File> = downloader.download(pathOrUrl, destination)

    /** SSE 请求的公共部分：地址、事件流 Header，且不受整体请求超时限制。 */
    fun sseRequestConfig(builder: HttpRequestBuilder, pathOrUrl: String) {
        builder.url(resolveUrl(pathOrUrl))
        builder.header(HttpHeaders.Accept, "text/event-stream")
        builder.header(HttpHeaders.CacheControl, "no-cache")
        builder.timeout { requestTimeoutMillis = HttpTimeout.INFINITE_TIMEOUT_MS }
    }

    /** 以 POST 建立 SSE 连接，block 可设置请求体、超时等。 */
    suspend fun postSSEConnection(pathOrUrl: String, block: HttpRequestBuilder.() -> Unit = {}): JdcrHttpResult<JdcrSseConnection> {
        val builder = HttpRequestBuilder()
        sseRequestConfig(builder, pathOrUrl)
        builder.method = HttpMethod.Post
        builder.block()
        return JdcrSseConnection.open(scope, HttpStatement(builder, client), pathOrUrl)
    }

    companion object {
        @Volatile
        private var current: JdcrHttpManager? = null

        @JvmStatic
        fun initInstance(baseUrl: String, config: JdcrHttpConfig = JdcrHttpConfig()): JdcrHttpManager {
            JdcrHttpLog.enable = config.debug
            return JdcrHttpManager(baseUrl, config).also { current = it }
        }

        @JvmStatic
        fun instance(): JdcrHttpManager = current ?: throw IllegalStateException("JdcrHttpManager 未初始化，请先调用 initInstance")

        @JvmStatic
        fun isInitialized(): Boolean = current != null
    }
}
