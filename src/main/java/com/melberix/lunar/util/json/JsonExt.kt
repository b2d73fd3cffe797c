package com.melberix.lunar.util.json

import org.json.JSONObject

/**
 * 没有该键或值为 null 时为 null（optString 会给出 "" 或 "null"）
 */
fun JSONObject.optStringSafeValue(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * 数字或数字字符串转 Long；没有该键、值为 null 或不是整数时为 null
 */
fun JSONObject.optLongSafeValue(key: String): Long? =
    if (isNull(key)) null else (opt(key) as? Number)?.let { n -> n.toLong().takeIf { it.toDouble() == n.toDouble() } } ?: opt(key).toString().toLongOrNull()
