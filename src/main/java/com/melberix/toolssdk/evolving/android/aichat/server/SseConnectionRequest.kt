/*
 * Builds an unexecuted Ktor POST statement for the SSE chat request. The manager's SSE config
 * supplies the base request. A JdcrRequestBuilder then adds the JSON body and timeouts, and the
 * statement is bound to the manager's shared client.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.google.gson.Gson
import com.taltaria.jdcrhttp.JdcrHttpManager
import com.taltaria.jdcrhttp.request.JdcrRequestBuilder
import com.taltaria.jdcrhttp.request.applyJdcrRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.InternalAPI

/**
 * @description SSE 连接请求创建
 */
internal class SseConnectionRequest(
    private val httpManager: JdcrHttpManager,
    private val pathOrUrl: String,
    private val manager: AIChatStreamManager,
    private val question: String,
    private val config: AIChatStartConfig,
    private val userData: UserData,
) {
    @OptIn(InternalAPI::class)
    fun build(): HttpStatement {
        val httpClient = httpManager.client
        val httpRequest = HttpRequestBuilder()
        httpManager.sseRequestConfig(httpRequest, pathOrUrl)
        val customRequest = JdcrRequestBuilder()
        // The same timeoutFailMs value is passed as both timeout arguments.
        customRequest.timeout(manager.timeoutFailMs, manager.timeoutFailMs)
        val body = Gson().toJson(getBody(question, config, userData))
        customRequest.jsonBody(body)
        httpRequest.applyJdcrRequest(customRequest.build())
        // The method is set after the custom request is applied, so the request is always sent as
        // POST.
        httpRequest.method = HttpMethod.Post
        return HttpStatement(httpRequest, httpClient)
    }
}
