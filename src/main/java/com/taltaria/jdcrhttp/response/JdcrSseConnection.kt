package com.taltaria.jdcrhttp.response

import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readUTF8Line
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 已建立的 SSE 连接。events 逐个发出服务端事件，流中途出错时发出一个 Failure 后结束；
 * 收集结束或 close() 都会断开连接。
 */
class JdcrSseConnection internal constructor(
    val pathOrUrl: String,
    channel: Channel<JdcrHttpResult<JdcrSSEEvent>>,
    private val job: Job,
) {
    val events: Flow<JdcrHttpResult<JdcrSSEEvent>> = channel.receiveAsFlow().onCompletion { job.cancel() }

    fun close() = job.cancel()

    internal companion object {
        /**
         * 在 scope 中执行 statement 并保持响应打开；响应头到达（2xx）后返回连接，否则返回失败结果。
         */
        suspend fun open(scope: CoroutineScope, statement: HttpStatement, pathOrUrl: String): JdcrHttpResult<JdcrSseConnection> {
            val opened = CompletableDeferred<Throwable?>()
            val channel = Channel<JdcrHttpResult<JdcrSSEEvent>>(Channel.UNLIMITED)
            val job = scope.launch {
                try {
                    statement.execute { response ->
                        opened.complete(null)
                        response.bodyAsChannel().readSseEvents { channel.send(JdcrHttpResult.Success(it)) }
                    }
                } catch (e: Throwable) {
                    if (!opened.complete(e) && e !is CancellationException) channel.send(handleException(e, pathOrUrl))
                } finally {
                    channel.close()
                }
            }
            val error = try {
                opened.await()
            } catch (e: CancellationException) {
                job.cancel()
                throw e
            }
            return if (error == null) JdcrHttpResult.Success(JdcrSseConnection(pathOrUrl, channel, job)) else handleException(error, pathOrUrl)
        }
    }
}

/**
 * 按 SSE 格式逐行解析：空行结束一个事件，":" 开头为注释，多行 data 以 "\n" 连接。
 */
internal suspend fun ByteReadChannel.readSseEvents(onEvent: suspend (JdcrSSEEvent) -> Unit) {
    var id: String? = null
    var event: String? = null
    var retry: Long? = null
    var data: StringBuilder? = null
    while (true) {
        val line = readUTF8Line() ?: break
        if (line.isEmpty()) {
            if (data != null || event != null) onEvent(JdcrSSEEvent(id, event, data?.toString() ?: "", retry))
            id = null; event = null; retry = null; data = null
            continue
        }
        if (line.startsWith(":")) continue
        val value = line.substringAfter(':', "").removePrefix(" ")
        when (line.substringBefore(':')) {
            "id" -> id = value
            "event" -> event = value
            "retry" -> retry = value.toLongOrNull()
            "data" -> data = (data?.append('\n') ?: StringBuilder()).append(value)
        }
    }
}
