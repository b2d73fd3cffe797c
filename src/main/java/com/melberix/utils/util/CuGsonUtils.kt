/*
 * Forwards JSON parsing into a class, and JSON serialization, to utilcode's GsonUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.GsonUtils

object CuGsonUtils {
    fun <T> fromJson(json: String?, type: Class<T>): T = GsonUtils.fromJson(json, type)
    fun toJson(any: Any?) = GsonUtils.toJson(any)
}
