package com.melberix.lunar.util

import android.net.Uri
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 扫码得到的短链还原为长链：短链服务以 3xx 跳转到长链，这里不跟随跳转，直接读 Location。
 */
object TransformShortLinkUtil {

    private val client by lazy { OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build() }

    /**
     * 短链：http(s) 地址，没有查询参数，路径只有一段短码，例如 "https://t.example/Ab3dE"。
     */
    fun isShortLink(url: String?): Boolean {
        if (url.isNullOrBlank() || !url.startsWith("http")) return false
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val segments = uri.pathSegments
        return uri.query.isNullOrEmpty() && segments.size == 1 && segments[0].length in 1..16
    }

    /**
     * 请求短链并把跳转目标回调出去；不是跳转或请求失败时回调 null。回调在网络线程。
     */
    fun transformShortLink(url: String, callback: (String?) -> Unit) {
        val request = runCatching { Request.Builder().url(url).get().build() }.getOrElse {
            callback(null)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(null)
            }

            override fun onResponse(call: Call, response: Response) {
                val location = response.use { r -> if (r.isRedirect) r.header("Location")?.let { r.request.url.resolve(it)?.toString() } else null }
                callback(location)
            }
        })
    }
}
