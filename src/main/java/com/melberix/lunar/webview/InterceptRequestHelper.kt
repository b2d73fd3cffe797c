/*
 * Decides, for each WebView resource request, whether the app fetches it itself through an OkHttp
 * client that resolves hosts via DNSResolver, or returns null so the WebView loads it normally.
 * handShouldInterceptRequest runs its filters in order: plain http gets an empty 500 page, then
 * the global switches, video URLs, excluded hosts, the CDN switch and a marker header. A request
 * that passes has its headers copied, gets a login cookie for app.example hosts, and is run
 * synchronously; the body is wrapped into a WebResourceResponse only when its MIME type and
 * charset allow it. myClient is built lazily once and shared by every call.
 */
package com.melberix.lunar.webview

import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.alibaba.pdns.DNSResolver
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.prinetia.xzz.http.NewCmLogInterceptor
import com.prinetia.xzz.http.RetrofitManager

import cn.melberix.cuokhttp.CuOkHttpClientFactory

import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request

import wendu.dsbridge.X5DWebView

object InterceptRequestHelper {

    /**
     * Hosts whose responses default to utf-8 when no charset is sent, and which are left to the
     * WebView when SettingConfigHelper.useOkhttpProxyWebviewCdn() is false.
     */
    private val cdnHost = listOf(
        "creation.app.example",
        "teaching-aes.app.example",
        "creation.appcdn.example",
        "cdn-common.app.example",
        "dev-cdn-common.app.example",
        "static.appcdn.example",
        "static.app.example",
        "kn-cdn.app.example",
        "kn-cdn.appcdn.example"
    )

    //白名单，不做拦截
    private val writeHost = listOf(
        "dev-qms-monitor.app.example",
        "qms-monitor.app.example",
        "shence-data.app.example",
    )

    //视频扩展
    private val VIDEO_EXTENSIONS = setOf("mp4", "webm", "ogg", "m3u8", "ts")

    /**
     * Built on first use from the factory's WebView builder plus the logging interceptor; the
     * lookup below tries DNSResolver's cache, then a DNSResolver query, then Dns.SYSTEM.
     */
    private val myClient: OkHttpClient by lazy {
        //httpdns 解析
        val dns = object : Dns {
            // 实现lookup方法，完成自定义域名到IP的转换.
            override fun lookup(hostname: String): List<InetAddress> {
                val startT = System.currentTimeMillis()
                val dnsList = mutableListOf<InetAddress>()
                //域名能从缓存中取到，则满足要求
                DNSResolver.getInstance().getIpv4ByHostFromCache(hostname, true)
                    ?.forEach {
                        dnsList.add(InetAddress.getByName(it))
                    }
                // A cache hit returns every cached address; a hit whose lookup took more than 100
                // ms, say 150 ms, is first logged with the host and the addresses.
                if (dnsList.isNotEmpty()) {
                    val diffTime = System.currentTimeMillis() - startT
                    if (diffTime > 100) {
                        CMLog.createCustomLog()
                            .addIndex("host", hostname)
                            .addIndex("diffTime", "$diffTime")
                            .addIndex("ip", "$dnsList")
                            .commitLogAndException("DNS解析和请求过程", "DNS解析时长")
                    }
                    return dnsList
                }
                // On a cache miss only the single address from getIPV4ByHost is used; a null
                // result falls back to the system resolver.
                DNSResolver.getInstance().getIPV4ByHost(hostname)?.let {
                    dnsList.add(InetAddress.getByName(it))
                } ?: return Dns.SYSTEM.lookup(hostname)
                return dnsList
            }
        }

        CuOkHttpClientFactory.webviewClientBuilder
            .addInterceptor(NewCmLogInterceptor())
            .dns(dns)
            .build()
    }

    /**
     * Returns the text after the first '=' in the second ';' segment, so "text/html;
     * charset=utf-8" gives "utf-8"; null input, a single segment such as "image/png", or a second
     * segment without '=' gives null.
     */
    private fun getCharset(contentType: String?): String? {
        return contentType?.run {
            val index = this.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (index.size <= 1) return null
            val charsetItem = index.getOrElse(1) { "" }
            if (!charsetItem.contains("=")) return null
            charsetItem.substring(charsetItem.indexOf("=") + 1)
        }
    }

    /**
     * Returns the first ';' segment as is, so "text/html; charset=utf-8" gives "text/html"; null
     * stays null.
     */
    private fun getMime(contentType: String?): String? {
        return contentType?.run {
            this.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
    }

    /**
     * Returns null to let the WebView load the request itself, or a response built here;
     * MalformedURLException and IOException are printed and also end in null, other exceptions
     * reach the caller.
     */
    fun handShouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val scheme: String? = request?.url?.scheme?.trim()
        val requestMethod = request?.method
        val headers = request?.requestHeaders
        val httpUrl: String? = request?.url?.toString()
        // Plain http is refused before any switch is checked, with the empty-body 500 response
        // from getErrorWebResp().
        if (scheme.equals("http", true)) {//http 协议拦截，返回错误响应
            CMLog.createCustomLog()
                .addIndex("url", httpUrl)
                .commitLogAndException("InterceptRequestHelper", "拦截http请求")
            return getErrorWebResp()
        }
        //如果开关没开，不拦截
        if (!SettingConfigHelper.currentSetting.httpDnsFlag) {
            CMLog.createCustomLog().commitLogAndException("InterceptRequestHelper", "httpdns开关关闭")
            return null
        }
        // While RetrofitManager.useProxy is set, nothing is fetched here and the WebView loads the
        // request.
        if (RetrofitManager.useProxy) {
            CMLog.createCustomLog().commitLogAndException("InterceptRequestHelper", "本地有代理")
            return null
        }
        //过滤走内部的请求
        //打点上报
        //白名单
        //cdn白名单
        if (scheme.equals("http", true) || scheme.equals("https", true)) {
            // Only GET is fetched here; every other method falls through to null.
            if (requestMethod.equals("get", true)) {
                try {
                    // Checked on the path extension before any network work, so media URLs go
                    // straight to the WebView.
                    if (isVideoUrl(httpUrl!!)) {
                        return null
                    }
                    val host = request!!.url.host
                    if (writeHost.contains(host)) {
                        return null
                    }
                    if (!SettingConfigHelper.useOkhttpProxyWebviewCdn() && cdnHost.contains(host)) {
                        CMLog.createCustomLog()
                            .addIndex("url", httpUrl)
                            .commitLogAndException("CDN拦截开关关闭", "webview自己处理请求")
                        return null
                    }
                    // A request carrying the __dns_intercept__ header is left to the WebView.
                    if (headers?.keys?.contains("__dns_intercept__") == true) {
                        CMLog.createCustomLog()
                            .addIndex("url", "$httpUrl")
                            .commitLogAndException("InterceptRequestHelper", "__dns_intercept__拦截")
                        return null
                    }
                    val startTime = System.currentTimeMillis()

                    val requestBuilder = Request.Builder()
                        .url(httpUrl)
                    // Every WebView request header is copied; header() replaces any value already
                    // set under the same name.
                    headers?.forEach { (k, v) ->
                        requestBuilder.header(k, v)
                    }
                    // The token cookie is added only for app.example and its subdomains, per
                    // isCookieDomainHost.
                    if (isCookieDomainHost(host)) {
                        requestBuilder.addHeader("cookie", MainApplication.getTokenKey() + MelbeRixHelper.accountToken + ";Domain=.app.example;Path = /")
                    }
                    val realRequest = requestBuilder.build()
                    // Synchronous call on the calling thread through the shared myClient.
                    val response = myClient.newCall(realRequest).execute()
                    val mimeType = getMime(response.header("Content-Type"))
                    var encoding = getCharset(response.header("Content-Type"))
                    // Without a charset, only responses whose request host is in cdnHost get
                    // utf-8; others keep a null encoding.
                    if (encoding.isNullOrEmpty()) {
                        if (cdnHost.contains(response.request.url.host)) {
                            encoding = "utf-8"
                        }
                    }
                    val statusCode = response.code
                    val reasonPhrase = response.message
                    // 重定向的请求就不拦截；206:视频部分资源
                    if (needRedirect(statusCode)) {
                        response.close()
                        return null
                    }

                    val endTime = System.currentTimeMillis()
                    CMLog.createCustomLog()
                        .addIndex("url", "$httpUrl")
                        .addIndex("diffTime", "${endTime - startTime}")
                        .commitLogAndException("DNS解析和请求过程", "网络请求时长")
                    // Checked again by Content-Type, since a video URL may lack a video extension.
                    if (mimeType != null && isVideoResource(mimeType)) {
                        response.close()
                        return null
                    }
                    if (TextUtils.isEmpty(mimeType) || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                        response.close()
                        return null
                    } else if (isBinaryRes(mimeType!!) || !TextUtils.isEmpty(
                            encoding
                        )
                    ) {
                        // Reached for image, audio or video types, or any type with a charset;
                        // e.g. "text/css" without a charset from a non-CDN host skips this, is
                        // closed below and returns null. The body stream is handed to the WebView
                        // unclosed for it to read.
                        val webResourceResponse = WebResourceResponse(
                            mimeType, encoding,
                            response.body?.byteStream()
                        )
                        // A blank reason phrase becomes "OK", as WebResourceResponse rejects an
                        // empty one.
                        webResourceResponse.setStatusCodeAndReasonPhrase(
                            statusCode,
                            if (reasonPhrase.isBlank()) "OK" else reasonPhrase
                        )
                        // Keeps one value per header name, the one OkHttp's header(name) returns.
                        val header = HashMap<String, String>()
                        for (headName in response.headers.names()) {
                            header[headName] = response.header(headName, "") ?: ""
                        }
                        webResourceResponse.responseHeaders = header
                        return webResourceResponse
                    }
                    response.close()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * With error false, the default, the body is empty; with true, the placeholder text in
     * errorPageHtml is replaced by X5DWebView.currentX5DWebViewUrl, or removed when that is null.
     * Status 500 is set either way.
     */
    fun getErrorWebResp(error: Boolean = false): WebResourceResponse {
        val htmlContent = if (error) {
            val url = X5DWebView.currentX5DWebViewUrl
            errorPageHtml.replace("zhangsan", url ?: "")
        } else {
            ""
        }
        val inputStream = ByteArrayInputStream(htmlContent.toByteArray())
        return WebResourceResponse("text/html", "UTF-8", inputStream).apply {
            setStatusCodeAndReasonPhrase(500, "nook")
        }
    }

    /**
     * Returns true only when whiteDomainFlag is on and the host ends with none of whiteDomains,
     * ignoring case; a null list counts as no match. A null or blank host, or the flag off, gives
     * false. E.g. host "a.app.example" with whiteDomains ["app.example"] returns false.
     */
    fun checkHostNotPassed(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        if (SettingConfigHelper.currentSetting.whiteDomainFlag) {
            val whiteDomainStr: String? =
                SettingConfigHelper.currentSetting.whiteDomains?.find {
                    host.endsWith(it, true)
                }
            val isInterceptReal: Boolean = whiteDomainStr.isNullOrBlank()

            // 本地化点位值：拦截→"已拦截"，不拦截→"无需拦截"
            val notFound = if (isInterceptReal) "已拦截" else "无需拦截"

            CMLog.createCustomLog()
                .addIndex("host", host)
                .addIndex("result", notFound)
                .commitLogAndException("InterceptRequestHelper", "校验域名白名单")

            return isInterceptReal
        }
        return false
    }

    // 视频URL判断
    private fun isVideoUrl(url: String): Boolean {
        // URL() throws MalformedURLException on bad input, which the caller catches; "/v/Clip.MP4"
        // gives "mp4" and true, a path with no dot gives "" and false.
        val path = URL(url).path
        val extension = path.substringAfterLast('.', "").lowercase()
        return VIDEO_EXTENSIONS.contains(extension)
    }

    // 视频MIME类型判断
    private fun isVideoResource(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType == "application/x-mpegURL" || mimeType == "application/vnd.apple.mpegurl"
    }

    private fun isBinaryRes(mimeType: String): Boolean {
        return mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video")
    }

    /**
     * Also true for 206 partial content, so partial media responses are handed back as well.
     */
    private fun needRedirect(statusCode: Int) = statusCode in 300..399 || statusCode == HttpURLConnection.HTTP_PARTIAL

    // 登录cookie只发送到 .app.example 域名
    private fun isCookieDomainHost(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        return host.equals("app.example", true) || host.endsWith(".app.example", true)
    }

    //错误页面，text/html
    private val errorPageHtml = """
    <!DOCTYPE html>
<html lang="zh">
<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1.0">
    <title> </title>
    <style>
        * {
            margin: 0;
            padding: 0;
        }

        html, body {
            width: 100%;
            height: 100%;
        }

        body {
            height: 100vh;
            display: flex;
            justify-content: center;
            align-items: center;
            background-color: #fff;
        }

        .container {
            width: 100%;
            display: flex;
            flex-direction: column;
            justify-content: center;
            align-items: center;
            gap: 20px;
            padding: 0 20px;
            box-sizing: border-box;
        }

        .text {
            font-size: 16px;
            color: #333;
            text-align: center;
            width: 100%;
            word-break: break-all;
        }
    </style>
</head>
<body>
    <div class="container">
        <div class="text">将要访问</div>
        <div class="text">zhangsan</div>
        <div class="text">该链接需要复制到浏览器打开哦</div>
    </div>
</body>
</html>
    """
}
