/*
 * Opens Ktor WebSocket sessions on a lazily built shared HttpClient and records each open
 * connection in a map keyed by resolved URL. connectConnection does the handshake, registers the
 * connection and starts a read coroutine in the manager's IO scope that feeds an unlimited
 * channel. That channel becomes the connection's events flow; when its collection ends,
 * onCompletion hands the read job and the connection to two helpers. connect builds on this and
 * turns events into callbacks until the flow ends. The companion holds one current instance:
 * initInstance replaces it, and instance() throws until initInstance has run.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrhttp.client.JdcrHttpClientFactory
import com.taltaria.jdcrhttp.config.JdcrHttpConfig
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.jdcrResult
import com.taltaria.jdcrhttp.util.JdcrHttpLog
import com.taltaria.jdcrwebsocket.config.JdcrWebSocketConfig
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection
import com.taltaria.jdcrwebsocket.data.WsEvent
import com.taltaria.jdcrwebsocket.data.WsMessage
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * WebSocket 入口：建立连接并按地址登记，连接结束时自动注销；相对路径拼在 baseUrl 后。
 */
class JdcrWebSocketManager private constructor(val baseUrl: String, val config: JdcrWebSocketConfig) {

    /**
     * Maps a resolved URL to its connections; it holds a set per URL because the same address can
     * be opened more than once. Both levels are concurrent, so adding and removing need no extra
     * lock.
     */
    private val connections = ConcurrentHashMap<String, MutableSet<JdcrWsConnection>>()
    /**
     * With SupervisorJob, one failing read coroutine does not cancel the scope or other
     * connections' readers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built on first access to client and cleared by destroyClient, always under
     * synchronized(this).
     */
    private var wsClient: HttpClient? = null

    val client: HttpClient
        get() = synchronized(this) {
            // Timeout, proxy and debug go into the shared HTTP config; the WebSockets plugin gets
            // the configured ping interval.
            wsClient ?: JdcrHttpClientFactory.getDefaultHttp(
                JdcrHttpConfig(timeout = config.timeout, proxy = config.proxy, debug = config.debug),
                configureClient = { install(WebSockets) { pingInterval = config.pingIntervalMs } }
            ).also { wsClient = it }
        }

    fun resolveUrl(pathOrUrl: String): String =
        if (pathOrUrl.contains("://")) pathOrUrl else baseUrl.trimEnd('/') + "/" + pathOrUrl.trimStart('/')

    /**
     * 建立连接；握手失败（含非 101 状态）返回 Failure。成功后由读协程把帧转成 events。
     */
    suspend fun connectConnection(pathOrUrl: String, block: HttpRequestBuilder.() -> Unit = {}): JdcrHttpResult<JdcrWsConnection> {
        // jdcrResult is given the original pathOrUrl, not the resolved url.
        val url = resolveUrl(pathOrUrl)
        return jdcrResult(pathOrUrl) {
            // Suspends through the handshake; if it throws, nothing has been registered or
            // launched yet.
            val session = client.webSocketSession(url, block)
            // UNLIMITED, so the reader never suspends on send while nobody is collecting; frames
            // wait here until collected.
            val channel = Channel<JdcrHttpResult<WsEvent>>(Channel.UNLIMITED)
            val connection = JdcrWsConnection(pathOrUrl, session)
            val ref = Ref.ObjectRef<JdcrWsConnection>().apply { element = connection }
            // Registered before the reader starts; computeIfAbsent creates the per-URL set
            // atomically when two connects race on the same url.
            connections.computeIfAbsent(url) { ConcurrentHashMap.newKeySet() }.add(connection)
            // The reader lives in the manager's scope, so it keeps running after this function
            // returns.
            val readJob = scope.launch { readJob(channel, session, ref, this@JdcrWebSocketManager, url) }
            // receiveAsFlow splits elements between concurrent collectors, so events should have
            // exactly one collector.
            connection.events = channel.receiveAsFlow()
                .catch { connectConnectionCatch(pathOrUrl, it) }
                .onCompletion {
                    connectConnectionCancelRead(readJob)
                    connectConnectionCollect(url, connection)
                }
            connection
        }
    }

    /**
     * 建立连接并一直收消息直到连接结束：onOpen 拿到会话（可直接发送），onMessage 收文本/二进制。
     * 连接失败或中途异常时返回该 Failure，正常关闭返回 Success。
     */
    suspend fun connect(
        pathOrUrl: String,
        request: HttpRequestBuilder.() -> Unit,
        onMessage: (WsMessage) -> Unit,
        onOpen: (DefaultClientWebSocketSession) -> Unit,
    ): JdcrHttpResult<Unit> {
        // A handshake failure is returned at once, without collecting anything.
        val connection = when (val result = connectConnection(pathOrUrl, request)) {
            is JdcrHttpResult.Success -> result.data
            is JdcrHttpResult.Failure -> return result
        }
        // Keeps the most recent Failure event; collection still runs until the flow completes.
        var failure: JdcrHttpResult.Failure? = null
        // Suspends for the whole life of the connection, and onOpen and onMessage run on this
        // coroutine. A slow callback delays later frames, which wait in the channel meanwhile.
        connection.events.collect { result ->
            when (result) {
                is JdcrHttpResult.Failure -> failure = result
                is JdcrHttpResult.Success -> when (val event = result.data) {
                    // onOpen gets the raw session, so the caller can send frames on it directly.
                    WsEvent.Open -> onOpen(connection.session)
                    is WsEvent.Text -> onMessage(WsMessage.Text(event.data))
                    is WsEvent.Binary -> onMessage(WsMessage.Binary(event.data))
                    is WsEvent.Closed -> Unit
                }
            }
        }
        // Success only when no Failure event arrived; a Closed event alone is a normal end.
        return failure ?: JdcrHttpResult.Success(Unit)
    }

    /**
     * compute runs the removal step atomically on this url's map entry.
     */
    internal fun removeConnection(url: String, connection: JdcrWsConnection) {
        connections.compute(url, JdcrWebSocketManagerRemoveConnectionLambda(connection)::invoke)
    }

    /** 正常关闭当前登记的全部连接。 */
    fun disconnectAll() {
        // Each set is copied to a list before closing, so iteration is not disturbed if
        // connections are removed meanwhile. close only queues a Close frame, so this returns
        // before any connection has actually closed.
        connections.values.flatMap { it.toList() }.forEach { it.close() }
    }

    /**
     * Holds the same lock as the client getter, so no caller can receive the client while it is
     * being closed; the next access builds a new one.
     */
    fun destroyClient() = synchronized(this) {
        disconnectAll()
        wsClient?.close()
        wsClient = null
    }

    companion object {
        /**
         * Volatile, so a manager set by initInstance on one thread is seen by instance() on other
         * threads.
         */
        @Volatile
        private var current: JdcrWebSocketManager? = null

        @JvmStatic
        fun initInstance(baseUrl: String, config: JdcrWebSocketConfig = JdcrWebSocketConfig()): JdcrWebSocketManager {
            // JdcrHttpLog.enable is process-wide, so this switches logging for every user of
            // JdcrHttpLog, not just this manager.
            JdcrHttpLog.enable = config.debug
            // Every call builds a new manager and replaces the held one; the previous manager's
            // connections and client are left as they are.
            return JdcrWebSocketManager(baseUrl, config).also { current = it }
        }

        /**
         * Throws IllegalStateException until initInstance has run at least once.
         */
        @JvmStatic
        fun instance(): JdcrWebSocketManager = current ?: throw IllegalStateException("JdcrWebSocketManager 未初始化，请先调用 initInstance")

        @JvmStatic
        fun isInitialized(): Boolean = current != null
    }
}
