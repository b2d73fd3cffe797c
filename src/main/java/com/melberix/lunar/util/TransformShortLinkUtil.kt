package com.melberix.lunar.util

import android.net.Uri
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 扫码得到的短链（ShortLinkUtil 生成的 http(s)://域名/短码，无参数）还原为长链：
 * 请求短链但不跟随跳转，取 302 的 Location。
 */
object TransformShortLinkUtil {
    private val client by lazy { OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build() }

    fun isShortLink(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        return (scheme == "http" || scheme == "https") && uri.query.isNullOrEmpty() &&
                uri.pathSegments.size == 1
    }

    /** 回调在网络线程；失败或没有跳转时回调 null */
    fun transformShortLink(url: String, callback: (String?) -> Unit) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            callback(null)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(null)

            override fun onResponse(call: Call, response: Response) {
                response.use { callback(if (it.isRedirect) it.header("Location") else null) }
            }
        })
    }
}
