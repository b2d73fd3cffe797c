/*
 * Forwards chat text pieces to an audio stream over a WebSocket connection. Each emitted pair
 * becomes one CONEAIAudioStreamData message carrying the session, user and chat identifiers. The
 * message is sent as a FINISH message when the Boolean is true and as a CONTENT message otherwise.
 * It is serialized to JSON with the API codec and sent as text on audioEvent. A failed send, or a
 * failed serialization turned into a failure result, is passed to manager.onAudioFail and not
 * thrown from emit.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.kotlin.dto.http.CONEAIAudioStreamBody
import com.melberix.toolssdk.evolving.android.kotlin.dto.http.CONEAIAudioStreamData
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.exceptionOrNull
import com.taltaria.jdcrhttp.response.failureMessageOrNull
import com.taltaria.jdcrhttp.response.readErrorBodyOrFallback
import com.taltaria.jdcrhttp.response.safePath
import com.taltaria.jdcrhttp.serialization.JdcrJsonCodec
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.websocket.WebSocketException
import io.ktor.serialization.ContentConvertException

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.serializer

/**
 * The config, userData and chatId are fixed for each instance, so every message one collector
 * sends carries the same session and chat identifiers.
 */
internal class AudioStreamCollector(
    private val config: AIChatStartConfig,
    private val userData: UserData?,
    private val chatId: Int,
    private val audioEvent: JdcrWsConnection,
    private val manager: AIChatStreamManager
) : FlowCollector<Pair<Boolean, String>> {

    /**
     * value.first marks the last piece of text and value.second is the text to send; one message
     * goes out per call.
     */
    override suspend fun emit(value: Pair<Boolean, String>) {
        // bizType is parsed with toIntOrNull, so "12" gives sessionSource 12 while null or "abc"
        // gives null. uid is null when userData or its userId is null.
        val audioStreamData = CONEAIAudioStreamData(
            body = CONEAIAudioStreamBody(
                sessionSource = config.bizType?.toIntOrNull(),
                sessionId = config.sessionId,
                uid = userData?.userId?.toString(),
                content = value.second,
                chatId = chatId,
            ),
            type = if (value.first) CONEAIAudioStreamData.FINISH else CONEAIAudioStreamData.CONTENT,
        )
        CTLog.idAIChat("发送文本给音频流服务：${value.second}", "数据：${audioStreamData}")
        // The serializer is looked up in API_JSON's serializersModule, so contextual serializers
        // registered there apply. getOrNull turns an encoding failure into null, which selects the
        // else branch below.
        val json = JdcrJsonCodec.toJson(
            audioStreamData,
            JdcrJsonCodec.API_JSON.serializersModule.serializer<CONEAIAudioStreamData>()
        ).getOrNull()
        // Both branches yield a JdcrHttpResult, so the single failure check at the end covers send
        // errors and serialization errors alike.
        val result: JdcrHttpResult<*> = if (json != null) {
            audioEvent.sendText(json)
        } else {
            // Serialization failed: map the error to a failure result the same way request errors are mapped
            val path = audioEvent.pathOrUrl
            // The exception is only built and classified, never thrown, so the caller sees a
            // failure result.
            val e: Exception = IllegalArgumentException("序列化失败")
            // Cancellation is rethrown so coroutine cancellation still propagates. The other
            // branches turn the exception into a typed Failure and log it with the sanitized path.
            when (e) {
                is CancellationException -> throw e
                is ClientRequestException -> {
                    val body = readErrorBodyOrFallback(e.response, e.message)
                    JdcrHttpLog.w("客户端错误:${safePath(path)},${e.response.status},$body", e)
                    // status.value is the numeric HTTP code, e.g. 404 for a not-found client
                    // error.
                    JdcrHttpResult.Failure.HttpError(e.response.status.value, body)
                }
                is ServerResponseException -> {
                    val body = readErrorBodyOrFallback(e.response, e.message)
                    JdcrHttpLog.w("服务端错误:${safePath(path)},${e.response.status},$body", e)
                    JdcrHttpResult.Failure.HttpError(e.response.status.value, body)
                }
                is HttpRequestTimeoutException -> {
                    JdcrHttpLog.w("请求超时:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Timeout(e)
                }
                is ConnectTimeoutException -> {
                    JdcrHttpLog.w("连接超时:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Timeout(e)
                }
                is SocketTimeoutException -> {
                    JdcrHttpLog.w("Socket超时:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Timeout(e)
                }
                is IOException -> {
                    // SocketTimeoutException is itself an IOException, so this branch must stay
                    // below the timeout branches or they would be reported as network errors.
                    JdcrHttpLog.w("网络异常:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Network(e)
                }
                is ContentConvertException -> {
                    JdcrHttpLog.w("Json解析失败:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Serialization(e)
                }
                is RedirectResponseException -> {
                    val body = readErrorBodyOrFallback(e.response, e.message)
                    JdcrHttpLog.w("重定向响应异常:${safePath(path)},${e.response.status},$body", e)
                    JdcrHttpResult.Failure.HttpError(e.response.status.value, body)
                }
                is NoTransformationFoundException -> {
                    JdcrHttpLog.w("可能是http协议错了:${safePath(path)}", e)
                    JdcrHttpResult.Failure.ConnectError(e)
                }
                is ClosedSendChannelException, is ClosedReceiveChannelException -> {
                    // A closed channel in either direction maps to the same WsClosed failure.
                    JdcrHttpLog.w("WebSocket通道已关闭:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.WsClosed(e)
                }
                is WebSocketException -> {
                    JdcrHttpLog.w("WebSocket异常:${safePath(path)}", e)
                    JdcrHttpResult.Failure.ConnectError(e)
                }
                else -> {
                    // An IllegalArgumentException matches none of the typed branches above, so the
                    // serialization case built here ends up logged as unknown.
                    JdcrHttpLog.w("未知异常:${safePath(path)}", e)
                    JdcrHttpResult.Failure.LocalError.Unknown(e)
                }
            }
        }
        // A successful send returns without further action; only failures reach the manager.
        if (result is JdcrHttpResult.Failure) {
            // The original exception is preferred. Without one, the failure message is wrapped in
            // a new Exception, and that message may be null.
            manager.onAudioFail(result.exceptionOrNull() ?: Exception(result.failureMessageOrNull()))
        }
    }
}
