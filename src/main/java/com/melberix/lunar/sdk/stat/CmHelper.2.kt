package com.melberix.lunar.sdk.stat

/**
 * Null becomes empty text. Any type other than Long, Int, Boolean or String throws.
 */
inline fun <reified B> String.toS(data: B): Pair<String, String> {

    return when (data) {
        is Long, is Int, is Boolean -> {
            Pair(this, data.toString())
        }
        null -> {
            Pair(this, "")
        }
        is String -> {
            Pair(this, data.toString())
        }
        else -> {
            throw IllegalArgumentException()
        }
    }

}
