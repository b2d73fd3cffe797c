/*
 * Recognises short links by the shape of their URI and resolves them with one GET request. The
 * client never follows redirects, so the 3xx response itself arrives and its Location header
 * becomes the result.
 */
package com.melberix.lunar.util

import android.net.Uri
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 短链还原：扫码得到的短链（http(s)://域名/短码）请求一次，取重定向的 Location 作为长链接
 */
object TransformShortLinkUtil {

    private val client by lazy { OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build() }

    /** 短链：http(s) 链接，路径只有一段字母数字短码，不带参数 */
    fun isShortLink(url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return false
        if (uri.host.isNullOrEmpty() || !uri.query.isNullOrEmpty()) return false
        val segments = uri.pathSegments
        // Exactly one path segment of 4 to 16 ASCII letters or digits qualifies: "Ab12" passes,
        // while "Ab1" or two segments do not.
        return segments.size == 1 && segments[0].matches(Regex("[0-9A-Za-z]{4,16}"))
    }

    /** 在后台线程回调长链接；请求失败或没有重定向时回调 null */
    fun transformShortLink(url: String, callback: (String?) -> Unit) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            // A malformed URL makes the builder throw, so in that case the callback runs
            // synchronously on the caller's thread.
            callback(null)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(null)

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the callback returns.
                response.use { callback(if (it.isRedirect) it.header("Location") else null) }
            }
        })
    }
}
