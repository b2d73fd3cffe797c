/*
 * Wraps one Ktor client session. It sends text through jdcrResult, tunes the session's ping
 * interval or pong timeout, and queues a normal close frame. The manager assigns events right
 * after construction.
 */
package com.taltaria.jdcrwebsocket.data

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.jdcrResult
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import kotlinx.coroutines.flow.Flow

/**
 * 一条已建立的 WebSocket 连接。events 先发 Open，再发收到的 Text/Binary，最后发 Closed；
 * 连接异常时发出一个 Failure 后结束。
 */
class JdcrWsConnection internal constructor(
    val pathOrUrl: String,
    val session: DefaultClientWebSocketSession,
) {
    /**
     * lateinit: reading events before connectConnection assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var events: Flow<JdcrHttpResult<WsEvent>>
        internal set

    suspend fun sendText(text: String): JdcrHttpResult<Unit> = jdcrResult(pathOrUrl) { session.send(Frame.Text(text)) }

    /**
     * 心跳：timeoutMs <= 0 时停止 Ping，否则设为等待 Pong 的超时。
     */
    fun configureHeartbeat(timeoutMs: Long) {
        // Only one setting changes per call: a value of 0 or less turns pings off and keeps the
        // timeout, while a positive value sets the pong timeout and keeps the ping interval.
        if (timeoutMs <= 0) session.pingIntervalMillis = 0 else session.timeoutMillis = timeoutMs
    }

    /** 发起正常关闭（1000），服务端回应后 events 发出 Closed。 */
    fun close(reason: String = "") {
        // trySend queues without suspending, so close works from non-suspending code; its result
        // is not checked.
        session.outgoing.trySend(Frame.Close(CloseReason(CloseReason.Codes.NORMAL, reason)))
    }
}
