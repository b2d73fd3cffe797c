/*
 * Turns request outcomes into JdcrHttpResult values. jdcrResult runs a block and sends any
 * Exception to handleException. That function sorts the exception by type, logs it with the masked
 * path and returns the Failure. For HTTP error statuses, the response body is read as text through
 * readErrorBodyOrFallback.
 */
package com.taltaria.jdcrhttp.response

import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrhttp.util.JdcrHttpUtils
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.WebSocketException
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.ContentConvertException
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

// Reads the response body as text; cancellation is rethrown, any other failure yields the fallback.
internal suspend fun readErrorBodyOrFallback(
    response: HttpResponse,
    fallback: String
): String {
    return try {
        response.call.body<String>()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fallback
    }
}

// Callers use both the plain and the extension form.
@JvmName("readErrorBodyOrFallbackOf")
internal suspend fun HttpResponse.readErrorBodyOrFallback(fallback: String): String = readErrorBodyOrFallback(this, fallback)

/**
 * Passes the path through JdcrHttpUtils.sanitizeLogMessage with "****" as the mask before it
 * reaches the log.
 */
internal fun String.safePath(): String {
    return JdcrHttpUtils.sanitizeLogMessage(this, "****")
}

@JvmName("safePathOf")
internal fun safePath(path: String): String = path.safePath()

/**
 * 把请求过程中的异常映射为失败结果并记录日志。当前协程被取消时继续抛出，
 * 其他来源的取消（如连接通道已关闭）记为 WsClosed。
 * SocketTimeoutException 是 IOException，超时分支须在 IOException 之前。
 */
internal suspend fun handleException(e: Throwable, pathOrUrl: String): JdcrHttpResult.Failure {
    // Errors and other non-Exception throwables propagate unchanged; only Exceptions become a
    // Failure.
    if (e !is Exception) throw e
    val path = pathOrUrl.safePath()
    val failure = when (e) {
        is CancellationException -> {
            // ensureActive throws the current job's cancellation, so WsClosed is returned only
            // while this coroutine is still active.
            currentCoroutineContext().ensureActive()
            JdcrHttpResult.Failure.LocalError.WsClosed(e)
        }
        // 3xx/4xx/5xx（expectSuccess 抛出）
        is ResponseException -> JdcrHttpResult.Failure.HttpError(e.response.status.value, e.response.readErrorBodyOrFallback(e.message ?: ""))
        is UnresolvedAddressException, is NoTransformationFoundException, is WebSocketException -> JdcrHttpResult.Failure.ConnectError(e)
        is HttpRequestTimeoutException, is ConnectTimeoutException, is SocketTimeoutException -> JdcrHttpResult.Failure.LocalError.Timeout(e)
        is ClosedSendChannelException, is ClosedReceiveChannelException -> JdcrHttpResult.Failure.LocalError.WsClosed(e)
        is IOException -> JdcrHttpResult.Failure.LocalError.Network(e)
        is SerializationException, is ContentConvertException -> JdcrHttpResult.Failure.LocalError.Serialization(e)
        else -> JdcrHttpResult.Failure.LocalError.Unknown(e)
    }
    // Logs the masked path rather than pathOrUrl, together with the chosen failure, and passes the
    // exception along.
    JdcrHttpLog.w("请求失败:$path,$failure", e)
    return failure
}

/** 执行 block，成功包装为 Success，异常经 handleException 转为 Failure。 */
internal suspend inline fun <T : Any> jdcrResult(pathOrUrl: String, block: () -> T): JdcrHttpResult<T> =
    try {
        // block can suspend because the function is inline. CancellationException is also an
        // Exception, so it reaches handleException, which rethrows it if this coroutine was
        // cancelled.
        JdcrHttpResult.Success(block())
    } catch (e: Exception) {
        handleException(e, pathOrUrl)
    }
