/*
 * Sends an HTTP request described by web JS through native OkHttp. jsonFetch parses the JSONObject
 * into NetworkAgentData, builds headers, body and request, and enqueues it on one client that
 * setupClient creates lazily. The async callback completes the handler with outer code 2000 on
 * both success and failure, putting the HTTP status or the failure message inside
 * NetworkAgentResult. It then logs an event with the tool type and entry source from the provider.
 * The user token is added only when the provider accepts the target host.
 */
package com.melberix.toolssdk.cpp.jsobjects.network

import android.webkit.JavascriptInterface
import cn.melberix.cuokhttp.CuOkHttpClientFactory
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.func.logevent.NetworkLogEventUtils
import com.melberix.toolssdk.manager.HttpClientManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.python.NetworkAgentData
import com.melberix.toolssdk.model.dsbridge.python.NetworkAgentResult
import com.melberix.toolssdk.utils.ExtLog
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * 类描述：网络代理api
 *
 */
class NetworkJsApi(private val provider: INetworkProvider?) : CppBaseJsApi() {

    companion object

    /**
     * Built on the first jsonFetch and reused by every later request of this instance.
     */
    private var client: OkHttpClient? = null

    @JavascriptInterface
    fun jsonFetch(msg: Any, handler: CompletionHandler<String>) {
        // msg must be a JSONObject; it is turned back into a string so Gson can map it onto
        // NetworkAgentData.
        val data = gson().fromJson((msg as JSONObject).toString(), NetworkAgentData::class.java)
        ExtLog.dPytWork("web通知原生发起请求代理:$data")

        // Null or unusable data is answered at once with 7180, and no request is made.
        if (data == null || !data.avaliable()) {
            val iResult = IResult(7180, "数据不可用:$data")
            handler.complete(gson().toJson(iResult))
            return
        }
        setupClient()
        val request = getRequest(
            data.url.orEmpty(),
            data.safeMethod,
            getHeaders(data.url.orEmpty(), data.headers),
            getRequestBody(data.body)
        )
        // The handler is completed on OkHttp's callback thread, not on the caller's. A 404 reply
        // still arrives as 2000, with code 404 inside the payload.
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val failResult = NetworkAgentResult.getFailResult(e.message)
                val iResult = IResult(2000, failResult)
                handler.complete(gson().toJson(iResult))
                val workTypeAndEnteryFrom = provider?.getWorkTypeAndEnterFrom()
                NetworkLogEventUtils.jsonFetch(
                    result = false,
                    toolType = workTypeAndEnteryFrom?.first,
                    enterFrom = workTypeAndEnteryFrom?.second,
                    agentResponseCode = null,
                    failureReason = "$data,${e.message}"
                )
                ExtLog.dPytWork("代理请求失败:$iResult")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body string is read once here; a null body gives a null payload.
                val responseData = NetworkAgentResult(response.code, response.body?.string())
                val iResult = IResult(2000, responseData)
                handler.complete(gson().toJson(iResult))
                val workTypeAndEnteryFrom = provider?.getWorkTypeAndEnterFrom()
                NetworkLogEventUtils.jsonFetch(
                    result = true,
                    toolType = workTypeAndEnteryFrom?.first,
                    enterFrom = workTypeAndEnteryFrom?.second,
                    agentResponseCode = response.code
                )
                ExtLog.dPytWork("代理请求成功:$iResult")
            }
        })
    }

    private fun getHeaders(url: String, header: Map<String, String>?): Headers {
        //用户token只发往token cookie所在的域
        val token = if (provider?.isTokenHost(url.toHttpUrlOrNull()?.host) == true) provider.getHeaderToken() else null
        val builder = HttpClientManager.getNormalHeadersBuilder(token ?: "")
        builder.add("requestFromNative", "Android")
        // Web headers are added after the defaults; Headers.Builder.add appends, so a repeated
        // name keeps both values.
        header?.forEach { builder.add(it.key, it.value) }
        return builder.build()
    }

    private fun getRequestBody(body: String?): RequestBody? {
        return body?.toRequestBody(HttpClientManager.JSON)
    }

    private fun getRequest(url: String, method: String, headers: Headers, body: RequestBody?): Request {
        return Request.Builder().apply {
            // OkHttp's method() throws IllegalArgumentException for a body on GET or HEAD, or for
            // a missing body on POST, PUT or PATCH, so data.body has to suit safeMethod.
            method(method, body)
            headers(headers)
            url(url)
        }.build()
    }

    private fun setupClient() {
        //初始化一次
        client = client ?: CuOkHttpClientFactory.defaultClientBuilder
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .build()
    }
}
