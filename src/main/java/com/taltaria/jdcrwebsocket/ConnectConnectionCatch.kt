/*
 * Turns a Throwable raised while a WebSocket connection flow runs into a JdcrHttpResult failure,
 * emits it to the flow's collector, and logs each case with the path passed through safePath.
 * Cancellation is either rethrown or reported as a closed socket. Other Exceptions are matched by
 * type to HTTP, timeout, network, serialization, connection or closed-channel failures. A
 * Throwable that is not an Exception is rethrown unchanged.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.readErrorBodyOrFallback
import com.taltaria.jdcrhttp.response.safePath
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrwebsocket.data.WsEvent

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
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException

/**
 * Runs with a FlowCollector receiver, so emit sends the failure downstream in the same flow;
 * pathOrUrl is used only in log text.
 */
internal suspend fun FlowCollector<JdcrHttpResult<WsEvent>>.connectConnectionCatch(pathOrUrl: String, cause: Throwable){
    when (cause) {
        is CancellationException -> {
            // ensureActive throws if this collector's own coroutine is cancelled, so that
            // cancellation keeps propagating; if the collector is still active, the cancellation
            // came from some other job and becomes a WsClosed failure instead.
            currentCoroutineContext().ensureActive() // 结构化并发：只有“自己被取消”时才继续冒泡
            emit(JdcrHttpResult.Failure.LocalError.WsClosed(cause = cause))
        }
        is Exception -> {
            val throwable = cause
            // Branches are tested top to bottom and the first match wins, so a specific type must
            // stay above any branch for its supertype; SocketTimeoutException is an IOException
            // and would otherwise fall into the Network case.
            val failure = when (throwable) {
                is CancellationException -> throw throwable

                // 4xx（HTTP 客户端错误）
                is ClientRequestException -> {
                    // The body text becomes errorBody, with the exception message passed as
                    // fallback; code is the numeric status, e.g. 404 for Not Found.
                    val errorText = throwable.response.readErrorBodyOrFallback(fallback = throwable.message)
                    JdcrHttpLog.w("客户端错误:${pathOrUrl.safePath()},${throwable.response.status},$errorText", throwable)
                    JdcrHttpResult.Failure.HttpError(
                        code = throwable.response.status.value,
                        errorBody = errorText
                    )
                }

                // 5xx（HTTP 服务端错误）
                is ServerResponseException -> {
                    // Mapped the same way as 4xx, e.g. a 503 response yields HttpError with code
                    // 503.
                    val errorText = throwable.response.readErrorBodyOrFallback(fallback = throwable.message)
                    JdcrHttpLog.w("服务端错误:${pathOrUrl.safePath()},${throwable.response.status},$errorText", throwable)
                    JdcrHttpResult.Failure.HttpError(
                        code = throwable.response.status.value,
                        errorBody = errorText
                    )
                }

                // DNS解析失败
                is UnresolvedAddressException -> {
                    // UnresolvedAddressException is an IllegalArgumentException, not an
                    // IOException, so without this branch it would fall through to Unknown.
                    JdcrHttpLog.w("接口地址异常:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.ConnectError(throwable)
                }

                // 请求阶段超时：响应头/整体请求超时等
                is HttpRequestTimeoutException -> {
                    // All three timeout kinds produce the same Timeout failure; only the log text
                    // tells them apart.
                    JdcrHttpLog.w("请求超时:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Timeout(cause = throwable)
                }

                // TCP 建立连接超时：网络不可达/切换中/弱网常见
                is ConnectTimeoutException -> {
                    JdcrHttpLog.w("连接超时:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Timeout(cause = throwable)
                }

                // Socket读超时（底层 SocketTimeoutException）：连接建立后读数据卡住
                is SocketTimeoutException -> {
                    JdcrHttpLog.w("Socket超时:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Timeout(throwable)
                }

                //通用网络异常（更细一些可细分为 UnknownHostException / ConnectException / SSLException）
                is IOException -> {
                    JdcrHttpLog.w("网络异常:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Network(cause = throwable)
                }

                //Json解析失败
                is SerializationException,
                    //响应体转换失败（如 body 为空、格式不匹配等通用转换）
                is ContentConvertException -> {
                    // Serialization and content-conversion failures both produce a single
                    // Serialization failure.
                    JdcrHttpLog.w("Json解析失败:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Serialization(cause = throwable)
                }

                //3xx（重定向异常）
                is RedirectResponseException -> {
                    // 3xx responses are mapped like 4xx and 5xx, e.g. 301 becomes the code.
                    val errorText = throwable.response.readErrorBodyOrFallback(fallback = throwable.message)
                    JdcrHttpLog.w("重定向响应异常:${pathOrUrl.safePath()},${throwable.response.status},$errorText", throwable)
                    JdcrHttpResult.Failure.HttpError(
                        code = throwable.response.status.value,
                        errorBody = errorText
                    )
                }

                //内容转换不支持
                is NoTransformationFoundException -> {
                    JdcrHttpLog.w("可能是http协议错了:${pathOrUrl.safePath()}", cause)
                    JdcrHttpResult.Failure.ConnectError(cause)
                }

                //web socket关闭异常
                is ClosedSendChannelException,
                is ClosedReceiveChannelException-> {
                    // Sending to or receiving from a closed channel produces WsClosed, the same
                    // result as a cancellation that did not come from this collector.
                    JdcrHttpLog.w("WebSocket通道已关闭:${pathOrUrl.safePath()}", cause)
                    JdcrHttpResult.Failure.LocalError.WsClosed(cause)
                }

                //web socket异常兜底
                is WebSocketException -> {
                    JdcrHttpLog.w("WebSocket异常:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.ConnectError(throwable)
                }

                //作为兜底
                else -> {
                    // Any remaining Exception becomes Unknown, so each Exception subtype ends up
                    // as a failure value.
                    JdcrHttpLog.w("未知异常:${pathOrUrl.safePath()}", throwable)
                    JdcrHttpResult.Failure.LocalError.Unknown(cause = throwable)
                }
            }
            // One failure value is emitted for each Exception handled.
            emit(failure)
        }
        else -> {
            // Throwables that are not Exceptions, such as Errors, are not converted and propagate
            // to the caller.
            throw cause
        }
    }
}
