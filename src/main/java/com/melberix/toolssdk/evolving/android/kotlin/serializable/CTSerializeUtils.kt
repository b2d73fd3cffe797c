/*
 * Holds a lenient Json instance for input from web pages, and converts untyped Map and List trees
 * into kotlinx JsonElement trees.
 */
package com.melberix.toolssdk.evolving.android.kotlin.serializable

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * web 传来的 json 宽松解析: 忽略未知字段, 类型不符时用默认值
 */
val safeJson: Json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    isLenient = true
    // With explicitNulls off, null properties are left out when encoding, and missing nullable
    // fields decode as null.
    explicitNulls = false
}

object CTSerializeUtils {
    /** Gson/JSONObject 解析出的 Map 转为 JsonElement */
    fun mapToJsonElement(map: Map<*, *>): JsonElement = toJsonElement(map)

    /**
     * Recurses through nested maps, iterables and arrays, and map keys become strings through
     * toString. Any value that is not a boolean or a number becomes a JSON string, so a Date turns
     * into its toString text.
     */
    private fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJsonElement(it.value) })
        is Iterable<*> -> JsonArray(value.map { toJsonElement(it) })
        is Array<*> -> JsonArray(value.map { toJsonElement(it) })
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
