/*
 * Keeps one shared kotlinx Json configuration and wraps encoding and decoding in Result, so
 * malformed or mismatched JSON comes back as a failure instead of a thrown exception.
 */
package com.taltaria.jdcrhttp.serialization

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * 共享的 JSON 编解码器：ContentNegotiation 与业务手动编解码使用同一套规则。
 */
object JdcrJsonCodec {
    @JvmField
    val API_JSON = Json {
        ignoreUnknownKeys = true
        isLenient = true
        // A null or unknown enum value for a property that has a default takes that default
        // instead of failing.
        coerceInputValues = true
        explicitNulls = false
    }

    fun <T> toJson(value: T, serializer: SerializationStrategy<T>): Result<String> =
        runCatching { API_JSON.encodeToString(serializer, value) }

    inline fun <reified T> fromJson(json: String): Result<T> = runCatching { API_JSON.decodeFromString<T>(json) }
}
