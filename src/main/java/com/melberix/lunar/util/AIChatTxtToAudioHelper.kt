/*
 * Sends chat replies to a text-to-speech WebSocket and hands each audio message it returns to an
 * AIAudioPlayerManager. send builds a TtsRequest, serializes it into requestQueue and calls
 * sendNext, which drains the queue only while connectState is CONNECTED. If the socket is failed
 * or unconnected, send first calls initSocket, and onOpen later flushes whatever was queued
 * meanwhile. stop drops pending work but keeps the connection, while release also closes the
 * socket and client threads.
 */
package com.melberix.lunar.util

import android.media.MediaDataSource
import android.media.MediaPlayer
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ai.AiChatRes
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class AIChatTxtToAudioHelper {

    enum class ConnectState {
        UN_CONNECT,  // 未连接
        CONNECTING,  // 连接中
        CONNECTED,   // 已连接
        CONNECT_FAIL // 连接失败
    }

    /**
     * Fields are private and reach the server only as the JSON built in send, where bizType and
     * voiceId keep their defaults.
     */
    data class TtsRequest(
        private val userId: String,
        private val sessionId: String,
        private val chatId: Int,
        private val end: Boolean,
        private val content: String,
        private val bizType: Int = 2,
        private val voiceId: String = "S_9I5aTn9k1"
    )

    /**
     * Every field is nullable with a null default, so keys absent from a server message stay null;
     * only voiceData, voiceFormat and play are readable from outside.
     */
    data class TtsResponse(
        private val userId: String? = null,
        private val sessionId: String? = null,
        private val chatId: String? = null,
        private val end: Boolean? = null,
        private val content: String? = null,
        private val bizType: Int? = null,
        private val voiceId: String? = null,
        private val status: Int? = null,
        val voiceData: String? = null,
        val voiceFormat: String? = null,
        private val voiceDuration: Int? = null,
        val play: Boolean? = null,
        private val message: String? = null
    )

    private var accessToken: String? = null

    private val client by lazy {
        OkHttpClient.Builder().pingInterval(10, TimeUnit.SECONDS).build()
    }
    private var webSocket: WebSocket? = null
    private val wsHost: String = "wss://tts-ws.example/ws"
    private val audioPlayerManager: AIAudioPlayerManager by lazy {
        AIAudioPlayerManager(MainApplication.context)
    }

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Holds serialized requests until the socket is CONNECTED; it is filled on the caller's thread
     * and drained from the open callback as well, hence a concurrent queue.
     */
    private val requestQueue: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    @Volatile
    private var connectState: ConnectState = ConnectState.UN_CONNECT

    fun initSocket(accessToken: String?) {
        connectState = ConnectState.CONNECTING
        // Any previous socket is cancelled before the new one is made; the identity checks in
        // onClosed and onFailure ignore its late callbacks.
        webSocket?.cancel()
        this.accessToken =  accessToken
        var wsUrl: String = wsHost
        var token = accessToken ?: ""
        if (token.isNotEmpty()) {
            wsUrl = "$wsHost?access_token=$token"
        }

        val request = Request.Builder().url(wsUrl).build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // 收到消息后直接对音频数据进行缓存并播放
                runCatching {
                    val ttsResponse = GsonUtil.getInstance().fromJson(text, TtsResponse::class.java)
                    audioPlayerManager.addAudio(ttsResponse)
                }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                connectState = ConnectState.CONNECTED
                // Sends the requests that were queued while the socket was still connecting.
                sendNext()
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket !== this@AIChatTxtToAudioHelper.webSocket) return
                connectState = ConnectState.UN_CONNECT
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (webSocket !== this@AIChatTxtToAudioHelper.webSocket) return
                connectState = ConnectState.CONNECT_FAIL
                CMLog.createCustomLog().addIndex("error", t.message)
                    .addIndex("response-message", response?.message)
                    .addIndex("from", "AIChatTxtToAudioHelper#initSocket")
                    .commitLogAndException("AI聊天对话", "WebSocket连接失败")
            }
        })
    }

    fun send(message: AiChatRes, chatId: Int, sessionId: String) {
        // CONNECTING is left out so a connection already in progress is not restarted; the request
        // is still queued and goes out from onOpen.
        if (connectState in listOf(ConnectState.CONNECT_FAIL, ConnectState.UN_CONNECT)) {
            initSocket(accessToken)
        }
        // end becomes true when isEnd is null, and a null reply becomes empty content.
        val ttsRequest = TtsRequest(
            userId = MelbeRixHelper.userId.toString(),
            sessionId = sessionId,
            chatId = chatId,
            end = message.isEnd ?: true, content = message.reply ?: ""
        )

        requestQueue.offer(GsonUtil.parseGson(ttsRequest).toString())
        sendNext()
    }

    private fun sendNext() {
        if (connectState != ConnectState.CONNECTED || requestQueue.isEmpty() ) {
            return
        }
        // The state is re-checked on each pass, so a close or failure stops the draining and
        // leaves the remaining items queued; poll returning null ends the loop once the queue is
        // empty.
        while (connectState == ConnectState.CONNECTED) {
            val ttsMessage = requestQueue.poll() ?: break
            webSocket?.send(ttsMessage)
        }
    }

    fun stop() {
        requestQueue.clear()
        audioPlayerManager.clearQueue()
    }

    fun release() {
        // Inside runCatching, an exception from any step skips all the steps after it.
        runCatching {
            requestQueue.clear()
            audioPlayerManager.release()
            webSocket?.close(1000, "Goodbye!")
            client.dispatcher.executorService.shutdown()
            mediaPlayer?.release()
        }
    }

    class ByteArrayMediaDataSource(private val data: ByteArray) : MediaDataSource() {
        override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
            // With 100 bytes, readAt(90, buf, 0, 32) copies 10 bytes and returns 10, while
            // readAt(100, ...) returns -1 to mark the end.
            if (position >= data.size) return -1
            val length = minOf(size.toLong(), data.size - position).toInt()
            System.arraycopy(data, position.toInt(), buffer, offset, length)
            return length
        }

        override fun getSize(): Long = data.size.toLong()
        override fun close() {}
    }
}
