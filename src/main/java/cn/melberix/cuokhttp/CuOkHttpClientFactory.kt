package cn.melberix.cuokhttp

import okhttp3.OkHttpClient

/**
 * 各模块的 OkHttpClient 都从这里派生，共用一个连接池和调度线程池
 */
object CuOkHttpClientFactory {
    private val client by lazy { OkHttpClient() }

    /** 接口请求用，每次返回新的 Builder */
    val defaultClientBuilder: OkHttpClient.Builder get() = client.newBuilder()

    /** WebView 拦截的资源请求用，重定向由 OkHttp 跟随后再交给 WebView */
    val webviewClientBuilder: OkHttpClient.Builder get() = client.newBuilder().followRedirects(true).followSslRedirects(true)
}
