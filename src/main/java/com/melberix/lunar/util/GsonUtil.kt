/*
 * Provides one shared Gson that writes HTML characters such as < and = unescaped, plus helpers to
 * serialize and to parse, where a parse failure gives null.
 */
package com.melberix.lunar.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * 全局共用的 Gson
 */
object GsonUtil {
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    @JvmStatic
    fun getInstance(): Gson = gson

    /**
     * 对象转 json 字符串
     */
    @JvmStatic
    fun parseGson(data: Any?): String = gson.toJson(data)

    /**
     * json 字符串转对象，解析失败返回 null
     */
    @JvmStatic
    fun <T> parseGson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
