package com.taltaria.jdcrhttp.request

import io.ktor.http.ContentType

/**
 * 逐项组装 JdcrRequestOptions。
 */
class JdcrRequestBuilder {
    private var timeout: JdcrRequestTimeout? = null
    private var body: JdcrRequestBody = JdcrRequestBody.Empty

    fun timeout(connectTimeoutMillis: Long? = null, socketTimeoutMillis: Long? = null, requestTimeoutMillis: Long? = null) = apply {
        timeout = JdcrRequestTimeout(connectTimeoutMillis, socketTimeoutMillis, requestTimeoutMillis)
    }

    /** 已序列化好的 JSON 文本作为请求体。 */
    fun jsonBody(json: String) = apply { body = JdcrRequestBody.Text(json, ContentType.Application.Json.toString()) }

    fun build() = JdcrRequestOptions(body = body, timeout = timeout)
}
