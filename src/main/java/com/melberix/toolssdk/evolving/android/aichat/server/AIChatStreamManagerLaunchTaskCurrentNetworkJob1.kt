/*
 * Starts one AI chat streaming task. It opens the answer SSE stream and the audio WebSocket in
 * parallel on the IO dispatcher. If both connect, it launches connectionWatch on the audio result,
 * sends a serialized START message with a random id over the socket, and only after that send
 * succeeds pipes answer events into the audio collector. If either side fails, it records both
 * outcomes in the manager's task state, closes whichever connection did open, and stops the
 * stream. sendFailure turns an exception into a typed failure result; here it is used when
 * serialization yields no JSON.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.kotlin.dto.http.CONEAIAudioStreamBody
import com.melberix.toolssdk.evolving.android.kotlin.dto.http.CONEAIAudioStreamData
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.JdcrSseConnection
import com.taltaria.jdcrhttp.response.exceptionOrNull
import com.taltaria.jdcrhttp.response.failureMessageOrNull
import com.taltaria.jdcrhttp.response.getOrNull
import com.taltaria.jdcrhttp.response.readErrorBodyOrFallback
import com.taltaria.jdcrhttp.response.safePath
import com.taltaria.jdcrhttp.serialization.JdcrJsonCodec
import com.taltaria.jdcrhttp.util.JdcrHttpLog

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

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import kotlinx.serialization.serializer

/**
 * Runs inside the caller's scope, so the async tasks and the launched watcher are its children. It
 * suspends until both connection attempts settle and, on success, until the answer flow finishes.
 */
private suspend fun CoroutineScope.launchTaskCurrentNetworkJob(
    manager: AIChatStreamManager, config: AIChatStartConfig, userData: UserData?, question: String
) {

    // audioDeferred takes a non-null token, so a missing token is passed as an empty string
    // instead of null.
    val accessToken = config.accessToken ?: ""
    CTLog.iAIChat("开始流式任务")
    // 🚀 并行建立问答和音频的 SSE 和 WebSocket 长连接
    manager.taskLaunchTime = System.currentTimeMillis()
    //1、先启动长连接
    val answerTask = async(Dispatchers.IO) { answerDeferred(manager, config, userData, question) }
    val audioTask = async(Dispatchers.IO) { audioDeferred(manager, accessToken) }
    // Both tasks are already running, so the wait lasts as long as the slower one. A fast failure
    // on one side still waits for the other before the code branches.
    val answerResult = answerTask.await()
    val audioResult = audioTask.await()

    // 这里如果有报错的话，就终止了
    if (answerResult is JdcrHttpResult.Success && audioResult is JdcrHttpResult.Success) {
        CTLog.iAIChat("问答和音频都连接成功")

        // 同时连接成功，启动断开连接的监听
        launch { connectionWatch(audioResult, manager, config) }

        //开始问答
        val answerConnection: JdcrSseConnection = answerResult.getOrNull() ?: return

        // The upper bound is exclusive, so ids run from 1 to 9999999. The same id goes into the
        // START body and to audioCollector.
        val randomId = Random.nextInt(1, 10000000)
        // This local shadows the question parameter. From here on, question names the START body,
        // not the user's text, which was already given to answerDeferred.
        val question = CONEAIAudioStreamBody(
            config.bizType?.toIntOrNull(),
            config.sessionId,
            userData?.userId?.toString(),
            "",
            randomId
        )
        val questionData = CONEAIAudioStreamData(question, CONEAIAudioStreamData.START)

        CTLog.idAIChat("发送开始对话给音频流服务：$questionData", "数据：$questionData")
        // 发送开始对话
        val connection = audioResult.getOrNull() ?: return
        // Encodes with the serializer from API_JSON's module. A failed encode becomes null through
        // getOrNull.
        val json = JdcrJsonCodec.toJson(
            questionData,
            JdcrJsonCodec.API_JSON.serializersModule.serializer<CONEAIAudioStreamData>()
        ).getOrNull()
        // With no JSON nothing is sent. The IllegalArgumentException matches none of sendFailure's
        // specific branches, so it becomes LocalError.Unknown.
        val sendResult = if (json != null) {
            connection.sendText(json)
        } else {
            sendFailure(IllegalArgumentException("序列化失败"), connection.pathOrUrl)
        }
        if (sendResult is JdcrHttpResult.Failure) {
            // Uses the failure's own exception when it has one, otherwise wraps its message, so
            // onAudioFail always receives a non-null exception.
            val e = sendResult.exceptionOrNull() ?: Exception(sendResult.failureMessageOrNull())
            manager.onAudioFail(e)
        }
        // Answer events are collected only after START has been sent successfully.
        if (sendResult !is JdcrHttpResult.Success) return
        // collect suspends until the answer flow completes, keeping this coroutine alive for the
        // whole conversation.
        manager.answerEventHandler(answerConnection)
            .collect(
                audioCollector(
                    config, userData, randomId, connection, manager
                )
            )
    } else {
        // Each side defaults to success, so ConnectResult shows exactly which side failed. For
        // example, answer Success with audio Failure gives ConnectResult(success, failure).
        var answer = Result.success(Unit)
        var audio = Result.success(Unit)
        if (answerResult !is JdcrHttpResult.Success) {
            val msg = answerResult.failureMessageOrNull() ?: ""
            answer = Result.failure(answerResult.exceptionOrNull() ?: Exception(msg))
            CTLog.wAIChat("问答长连接任务失败:$msg")
        }
        if (audioResult !is JdcrHttpResult.Success) {
            val msg = audioResult.failureMessageOrNull() ?: ""
            audio = Result.failure(audioResult.exceptionOrNull() ?: Exception(msg))
            CTLog.wAIChat("音频长连接任务失败:$msg")
        }
        manager.changeTaskState(AIChatStreamState.ConnectResult(answer, audio))
        // The side that did connect would otherwise stay open. getOrNull is null for a failure, so
        // close is skipped there.
        answerResult.getOrNull()?.close()
        audioResult.getOrNull()?.close()
        // The stream is stopped only after the failure state has been published and both
        // connections closed.
        manager.stopStream()
    }
}

// Turns an error raised before sending on the audio socket into a failure result, logging it by kind
private suspend fun sendFailure(e: Exception, path: String): JdcrHttpResult<Unit> {
    // CancellationException is rethrown rather than wrapped, so coroutine cancellation still
    // propagates.
    return when (e) {
        is CancellationException -> throw e
        is ClientRequestException -> {
            // The HttpError carries the numeric status, such as 404, together with the error body
            // or the exception message as fallback.
            val body = readErrorBodyOrFallback(e.response, e.message)
            JdcrHttpLog.w("客户端错误:${safePath(path)},${e.response.status},$body", e)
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
            JdcrHttpLog.w("WebSocket通道已关闭:${safePath(path)}", e)
            JdcrHttpResult.Failure.LocalError.WsClosed(e)
        }
        is WebSocketException -> {
            JdcrHttpLog.w("WebSocket异常:${safePath(path)}", e)
            JdcrHttpResult.Failure.ConnectError(e)
        }
        else -> {
            JdcrHttpLog.w("未知异常:${safePath(path)}", e)
            JdcrHttpResult.Failure.LocalError.Unknown(e)
        }
    }
}
