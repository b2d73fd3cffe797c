/*
 * Fluent query builder in which addParam collects encoded pairs, each prefixed with an ampersand.
 * get then drops the first ampersand and attaches the rest to the URL.
 */
package com.melberix.utils.util

import android.net.Uri

object CuUrlUtils {
    /**
     * 在链接后追加查询参数：appendUrl(url).addParam(k, v)...get()
     */
    fun appendUrl(url: String?) = UrlBuilder(url ?: "")

    class UrlBuilder internal constructor(private val url: String) {
        private val params = StringBuilder()

        /** 参数值按 URL 编码追加，null 作空串 */
        fun addParam(key: String, value: String?) = apply {
            params.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(value ?: ""))
        }

        /** 原链接已带 ? 时用 & 续接，否则以 ? 开始 */
        fun get(): String {
            // With no params, the URL is returned as given, without an added question mark.
            if (params.isEmpty()) return url
            val query = params.substring(1)
            // For example, a?x=1 plus k=v gives a?x=1&k=v, a plus k=v gives a?k=v, and a? plus k=v
            // gives a?k=v.
            return when {
                !url.contains('?') -> "$url?$query"
                url.endsWith('?') || url.endsWith('&') -> url + query
                else -> "$url&$query"
            }
        }
    }
}
