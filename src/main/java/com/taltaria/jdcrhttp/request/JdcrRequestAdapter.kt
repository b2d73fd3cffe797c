/*
 * Copies one JdcrRequestOptions onto a Ktor HttpRequestBuilder in a fixed order: headers, query
 * parameters, timeouts, body, then auth mode. Header names from the options replace any values
 * already on the builder. A Text or Bytes body is stored with a matching typeInfo, so Ktor's
 * content conversion knows its type.
 */
package com.taltaria.jdcrhttp.request

import com.taltaria.jdcrhttp.auth.currentApiRequestAuthToken
import com.taltaria.jdcrhttp.auth.excludeAuthToken
import com.taltaria.jdcrhttp.auth.needAuthToken
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo

/**
 * Picks the auth helper for the mode; DEFAULT leaves the builder unchanged.
 */
fun HttpRequestBuilder.applyAuthMode(mode: JdcrRequestAuthMode) {
    when (mode) {
        JdcrRequestAuthMode.DEFAULT -> Unit
        JdcrRequestAuthMode.REQUIRED -> needAuthToken()
        JdcrRequestAuthMode.EXCLUDED -> excludeAuthToken()
        JdcrRequestAuthMode.MANUAL -> currentApiRequestAuthToken()
    }
}

@OptIn(InternalAPI::class)
internal fun HttpRequestBuilder.applyJdcrRequest(options: JdcrRequestOptions) {
    options.headers.forEach { (name, values) ->
        headers.remove(name)
        values.forEach { value ->
            headers.append(name, value)
        }
    }

    // Parameters are appended, so [("a","1"),("a","2")] produces ?a=1&a=2.
    options.parameters.forEach { (name, value) ->
        url.parameters.append(name, value)
    }

    // Only the fields that are set override the client's timeouts, and each Int value is widened
    // to Long.
    options.timeout?.let { value ->
        timeout {
            value.connectTimeoutMillis?.let { connectTimeoutMillis = it.toLong() }
            value.socketTimeoutMillis?.let { socketTimeoutMillis = it.toLong() }
            value.requestTimeoutMillis?.let { requestTimeoutMillis = it.toLong() }
        }
    }

    when (val body = options.body) {
        JdcrRequestBody.Empty -> Unit

        is JdcrRequestBody.Text -> {
            body.contentType?.let { ct ->
                contentType(ContentType.parse(ct))
            }
            val v: Any? = body.value
            when {
                v == null -> {
                    this.body = NullBody
                    bodyType = typeInfo<String>()
                }
                v is OutgoingContent -> {
                    // Ready-made OutgoingContent is sent as it is; a null bodyType means no
                    // type-based conversion applies.
                    this.body = v
                    bodyType = null
                }
                else -> {
                    this.body = v
                    // The typeInfo tells Ktor's content conversion that the body is a String.
                    bodyType = typeInfo<String>()
                }
            }
        }

        is JdcrRequestBody.Bytes -> {
            body.contentType?.let { ct ->
                contentType(ContentType.parse(ct))
            }
            val v: Any? = body.value
            when {
                v == null -> {
                    this.body = NullBody
                    bodyType = typeInfo<ByteArray>()
                }
                v is OutgoingContent -> {
                    this.body = v
                    bodyType = null
                }
                else -> {
                    this.body = v
                    // The typeInfo tells Ktor's content conversion that the body is a ByteArray.
                    bodyType = typeInfo<ByteArray>()
                }
            }
        }
    }

    // Auth is applied last, after all other builder changes.
    applyAuthMode(options.authMode)
}
