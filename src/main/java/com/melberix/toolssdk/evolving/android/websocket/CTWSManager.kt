/*
 * Runs one text-to-speech WebSocket session. connect opens the socket with a 10 s timeout and
 * reports the outcome once, through a single-use callback. sendText puts outgoing messages into a
 * channel that one IO coroutine drains. handleTextMessage parses server events, caches sentences
 * in TtsTextData and feeds base64 MP3 chunks to a streaming player. Chunks that arrive before
 * play() wait in a pending list, and playMode 5 holds playback until a sentence finishes. State
 * changes go to a StateFlow and, through notifyWebState, to the web view as audioStream events;
 * close, the timeout and server errors all end in completeConnect and closeSocketSession.
 */
package com.melberix.toolssdk.evolving.android.websocket

import android.content.Context

import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamStart
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.TtsEventRequest
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.TtsStreamResponse
import com.melberix.toolssdk.evolving.android.kotlin.serializable.getSafeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.android.websocket.bussiness.TtsTextData
import com.melberix.toolssdk.evolving.android.websocket.state.TtsWsState
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrmediaplayer.stream.JdcrAudioFormat
import com.taltaria.jdcrmediaplayer.stream.JdcrAudioStreamPlayer
import com.taltaria.jdcrmediaplayer.stream.JdcrChunkTransport
import com.taltaria.jdcrmediaplayer.stream.JdcrStreamSpec
import com.taltaria.jdcrwebsocket.JdcrWebSocketManager
import com.taltaria.jdcrwebsocket.data.WsMessage

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.decodeFromString

/**
 * One instance serves one sessionId. The context is used only to build the stream player.
 * toolsWebView may be null: changeState then skips web notification, and notifyWebState calls on
 * it are null-safe.
 */
class CTWSManager(context: Context, private val toolsWebView: IToolsWebView?, val sessionId: String) {

    val host = "wss://tts-service.example/ws/increment/bidi"

    val coroutine = CTSafeCoroutine()

    // WebSocket 发送通道，保证只有一个协程调用send
    private val sendChannel = Channel<String>(Channel.UNLIMITED)

    // WebSocket连接请求结果回调，onOpen成功后complete，失败或超时返回错误
    private var connectResult: ((JdcrHttpResult<*>) -> Unit)? = null

    // WebSocket连接超时任务，连接建立超时自动返回错误
    private var connectTimeoutJob: Job? = null

    // 当前 WebSocket 会话，通过manager建立后保存，用于发送和关闭
    private var handler: DefaultClientWebSocketSession? = null

    // 业务能力类，处理发送文本和接收音频的缓存逻辑
    private var textData: TtsTextData = TtsTextData(sessionId)

    // websocket模块公用类，不要手动创建出来使用他内部处理好了
    private val wsManager = JdcrWebSocketManager.instance()

    // 流式播放器，负责 append 后端分片并播放
    private val streamPlayer = JdcrAudioStreamPlayer(context, JdcrStreamSpec(JdcrAudioFormat.MP3, JdcrChunkTransport.BASE64))

    // 当前连接、流和播放状态
    private val stateFlow = MutableStateFlow<TtsWsState>(TtsWsState.Idle)

    // playAudio打开流式播放链，判断是否已经打开
    private var streamOpened = false

    // playAudio打开流式播放链，判断是否点击了播放
    private var playRequested = false

    // 记录是否已请求关闭，onOpen晚于close时据此拆链
    private var socketCloseRequested = false

    // 每次 connect 递增，用于区分不同轮次的连接
    private var connectGeneration = 0

    // _openSocket_传入的播放参数
    private var params: JSIAudioStreamStart? = null

    // 后端音频流是否已结束
    private var playbackStreamFinished = false

    // play 前收到的实时音频分片暂存
    private val pendingPlaybackChunks = ArrayList<String>()

    // 播放阶段已实时入队到播放器的音频分片统计，只用于对照重播前后是否一致
    private var appendedChunkCount = 0

    // 已实时入队到播放器的音频分片总长度，只用于对照重播前后是否一致
    private var appendedChunkLen = 0

    // 当前关联的 taskId，用于把播放状态回传给对应的 Task
    private var activeAudioTaskId: String? = null

    /**
     * Two long-lived collectors start at construction. One drains sendChannel so that all writes
     * to the session come from a single coroutine; the other maps player states to web events.
     */
    init {
        // 持续监听待发送文本，并在长连句柄准备好后真正发出
        coroutine.launch(Dispatchers.IO) {
            for (text in sendChannel) {
                CTLog.iAudioWs("发送消息给后端:$text")
                // If no session is set yet, the safe call skips the send, and the text is taken
                // from the channel without reaching the server.
                handler?.send(Frame.Text(text))
            }
        }


        coroutine.launch(Dispatchers.Default) {
            streamPlayer.state.collect { state ->
                CTLog.iAudioWs(
                    "播放器状态流变更: state=$state, sessionId=$sessionId, streamOpened=$streamOpened, " +
                            "playRequested=$playRequested, playbackStreamFinished=$playbackStreamFinished, " +
                            "appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen"
                )
                // Only Playing, Ended and Error reach the web. They become Audio.Started, Finished
                // and Error, which notifyWebState reports as playing, playEnd and error, under the
                // bound task id when there is one.
                when (state) {
                    is JdcrAudioStreamPlayer.StreamState.Playing -> {
                        notifyWebState(
                            toolsWebView, TtsWsState.Audio.Started(sessionId)
                        )
                    }
                    is JdcrAudioStreamPlayer.StreamState.Ended -> {
                        notifyWebState(
                            toolsWebView, TtsWsState.Audio.Finished(sessionId)
                        )
                    }
                    is JdcrAudioStreamPlayer.StreamState.Error -> {
                        notifyWebState(
                            toolsWebView, TtsWsState.Audio.Error(sessionId, "播放失败")
                        )
                    }
                    else -> { /* 其他状态不通知 */ }
                }
            }
        }
    }

    /**
     * While bound, this id replaces the session id in every Audio event sent to the web, until
     * clearActiveAudioTaskId with the same id or stopAudio removes it.
     */
    fun setActiveAudioTaskId(taskId: String) {
        activeAudioTaskId = taskId
        CTLog.iAudioWs("绑定音频任务id: taskId=$taskId, sessionId=$sessionId")
    }

    fun clearActiveAudioTaskId(taskId: String) {
        // The id is cleared only when it matches, so a late clear from an older task cannot unbind
        // a newer one.
        if (activeAudioTaskId == taskId) {
            activeAudioTaskId = null
            CTLog.iAudioWs("清理音频任务id: taskId=$taskId, sessionId=$sessionId")
        }
    }

    /** 按需打开流式播放链，已请求播放时开始播放。 */
    fun openStreamPlayerIfNeeded() {
        // open runs once per round, because only resetStreamPlayer lowers streamOpened; after a
        // reset the next call opens the player again.
        if (!streamOpened) {
            CTLog.iAudioWs("开始打开流式播放器 sessionId=$sessionId")
            streamPlayer.open()
            streamOpened = true
        }
        // play is called on every call while playRequested is true, which includes each live chunk
        // passing through submitLiveAudioChunk.
        if (playRequested) {
            streamPlayer.play()
        }
    }

    /** 重置播放器相关标志位，避免这一轮的值影响下一轮 */
    fun resetStreamPlayer() {
        CTLog.iAudioWs(
            "重置播放器标志位, sessionId=$sessionId, 重置前: streamOpened=$streamOpened, " +
                    "playRequested=$playRequested, playbackStreamFinished=$playbackStreamFinished, " +
                    "pendingChunks=${pendingPlaybackChunks.size}, appendedChunkCount=$appendedChunkCount, " +
                    "appendedChunkLen=$appendedChunkLen"
        )
        // Only flags, pending chunks and counters are reset here. The player itself is not
        // stopped; stopAudio calls stop separately after this.
        streamOpened = false
        playRequested = false
        playbackStreamFinished = false
        pendingPlaybackChunks.clear()
        appendedChunkCount = 0
        appendedChunkLen = 0
    }

    fun isSentenceFinishedPlayMode(): Boolean {
        return params?.playMode == 5
    }

    fun isSentenceResponsePlayMode(): Boolean {
        // Any mode other than 5 counts as sentence-response mode, including null before connect.
        // This makes the two predicates exact opposites.
        return params?.playMode != 5 // 默认按句子响应播放
    }

    fun playModeDesc(): String {
        // Used for logs only. 5 gives SentenceFinished, 4 and null give SentenceResponse, and any
        // other value, for example 7, gives SentenceResponse(default).
        return when (params?.playMode) {
            5 -> "SentenceFinished"
            null, 4 -> "SentenceResponse"
            else -> "SentenceResponse(default)"
        }
    }

    /**
     * Each call starts a new round. It clears the player flags, replaces the callback, lowers the
     * close flag and bumps the generation, so a delayed close scheduled by the previous round's
     * stream end sees a different generation and does nothing.
     */
    fun connect(params: JSIAudioStreamStart, result: (JdcrHttpResult<*>) -> Unit) {
        resetStreamPlayer()
        this.params = params
        this.connectResult = result
        this.socketCloseRequested = false
        connectGeneration++
        startConnectTimeout()

        CTLog.iAudioWs("openSocket开始连接, id=$sessionId, bizType=${params.bizType}, playModeDesc=${playModeDesc()}")
        coroutine.launch {// 开启连接
            changeState(TtsWsState.WS.Connecting(sessionId))

            // socketUrl is asserted non-null, so a null url throws NullPointerException inside the
            // launched coroutine before any connection attempt.
            val result = wsManager.connect(params.socketUrl!!, {}, { event ->
                when (event) {
                    is WsMessage.Text -> {
                        // 自己的解析，状态变化
                        handleTextMessage(event.data)
                    }
                    is WsMessage.Binary -> {
                        CTLog.iAudioWs("收到二进制消息：${event.data}")
                    }
                }
            }, { open ->
                handler = open
                // onOpen can arrive after close() or the timeout has already run
                // closeSocketSession and completed the callback. The raised flag makes this branch
                // tear the new session down instead of reporting success.
                if (socketCloseRequested) {
                    // 极窄竞态：仍在连接阶段就被 close 打断，连接建立后立刻拆掉
                    CTLog.iAudioWs("openSocket底层连接成功但已请求关闭, sessionId=$sessionId")
                    runCatching { wsManager.disconnectAll() }
                    handler = null
                    return@connect
                }
                CTLog.iAudioWs("openSocket底层连接成功, sessionId=$sessionId, bizType=${params.bizType}")
                changeState(TtsWsState.WS.Connected(sessionId))
                // Success is reported from onOpen, not from the return value. completeConnect also
                // cancels the timer, so a later timeout or close finds no pending callback.
                completeConnect(JdcrHttpResult.Success(true))
            })

            // On Success the data is only evaluated, since success was already reported. A Failure
            // that is neither HttpError nor LocalError is reported as LocalError.Unknown.
            when (result) {
                is JdcrHttpResult.Success -> result.data
                is JdcrHttpResult.Failure -> {
                    when (result) {
                        is JdcrHttpResult.Failure.HttpError -> completeConnect(result)
                        is JdcrHttpResult.Failure.LocalError -> completeConnect(result)
                        else -> completeConnect(JdcrHttpResult.Failure.LocalError.Unknown(IllegalStateException("")))
                    }
                    changeState(TtsWsState.WS.Error(sessionId, "连接失败"))
                }
            }
            // This runs on every path once wsManager.connect returns, so an Error state is always
            // followed by Disconnected.
            changeState(TtsWsState.WS.Disconnected(sessionId))
        }
    }

    fun startConnectTimeout() {
        // The previous timer is cancelled first, so only one timeout is ever pending. After 10 000
        // ms it acts only if no onOpen, connect failure, server error or close has completed the
        // callback.
        connectTimeoutJob?.cancel()
        connectTimeoutJob = coroutine.launch {
            kotlinx.coroutines.delay(10_000)
            if (connectResult != null) {
                CTLog.iAudioWs("openSocket连接超时, sessionId=$sessionId")
                val timeout =
                    JdcrHttpResult.Failure.LocalError.Unknown(TimeoutException("连接超时"))
                completeConnect(timeout)
                // closeSocketSession raises socketCloseRequested, so an onOpen that arrives after
                // the timeout tears its own session down.
                closeSocketSession("openSocket timeout")
                changeState(TtsWsState.WS.Error(sessionId, "连接超时"))
            }
        }
    }

    fun completeConnect(result: JdcrHttpResult<*>) {
        // The callback fires at most once. It is cleared before it is invoked, so a second
        // completion, such as a timeout after success or a close after a failure, returns here
        // with no effect.
        val callback = connectResult ?: return
        connectResult = null
        connectTimeoutJob?.cancel()
        connectTimeoutJob = null
        callback(result)
    }

    fun closeSocketSession(reason: String) {
        // 先置位再清 handler：若 handler 为空但连接仍在握手，onOpen 侧会据此拆链
        socketCloseRequested = true
        CTLog.iAudioWs("断开长连接, sessionId=$sessionId, reason=$reason")
        // Errors from the manager are swallowed, so handler is still cleared afterwards.
        runCatching { wsManager.disconnectAll() }
        handler = null
    }

    /** 请求播放：打开播放器并提交暂存分片，音频流已结束时通知播放器结束 */
    fun play() {
        // playRequested is set at once, before the Main coroutine runs. Chunks posted meanwhile
        // therefore take the play path in submitLiveAudioChunk, which flushes pending chunks first
        // and keeps their order.
        playRequested = true
        coroutine.launch(Dispatchers.Main) {
            openStreamPlayerIfNeeded()
            flushPendingPlaybackChunks()
            // This covers event 2 arriving before play: handleTextMessage skipped endOfStream
            // while playRequested was false, so it is signalled here.
            if (playbackStreamFinished) {
                streamPlayer.endOfStream()
            }
        }
    }

    /** 提交实时音频分片，未请求播放时先暂存 */
    fun submitLiveAudioChunk(chunk: String) {
        // handleTextMessage posts these calls to Dispatchers.Main. Before play() is requested,
        // chunks only accumulate in arrival order.
        if (!playRequested) {
            pendingPlaybackChunks.add(chunk)
            CTLog.iAudioWs("playAudio未调用, 暂存实时音频分片 sessionId=$sessionId, pending=${pendingPlaybackChunks.size}")
            return
        }
        openStreamPlayerIfNeeded()
        // Flushing before the new chunk keeps order. For example, pending [a, b] followed by live
        // c reaches the player as a, b, c.
        flushPendingPlaybackChunks()
        streamPlayer.append(chunk)
        appendedChunkCount++
        appendedChunkLen += chunk.length
        CTLog.iAudioWs("实时分片已append, sessionId=$sessionId, 累计appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen")
    }

    /** 把暂存的音频分片提交到播放器 */
    fun flushPendingPlaybackChunks() {
        if (pendingPlaybackChunks.isEmpty()) {
            return
        }
        CTLog.iAudioWs("playAudio触发后提交暂存音频分片 sessionId=$sessionId, count=${pendingPlaybackChunks.size}")
        // Each chunk adds one to the count and its string length to the total. For example, chunks
        // of lengths 4 and 6 add 2 and 10.
        for (chunk in pendingPlaybackChunks) {
            streamPlayer.append(chunk)
            appendedChunkCount++
            appendedChunkLen += chunk.length
        }
        pendingPlaybackChunks.clear()
        CTLog.iAudioWs("暂存分片flush完成, sessionId=$sessionId, 累计appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen")
    }

    /** 解析后端推送的文本消息，按 eventCode 处理 */
    fun handleTextMessage(text: String) {
        // 解析
        val response = try {
            // Decode errors are logged and turned into null, so a bad frame is skipped without
            // breaking the receive callback.
            getSafeJson().decodeFromString<TtsStreamResponse>(text)
        } catch (e: Exception) {
            CTLog.wSdkNative("Json转对象失败", e)
            null
        }
        if (response == null) {
            CTLog.iAudioWs("后端流json解析失败")
            return
        }
        // errorMsg is only logged here. It changes control flow only for event codes 11 to 14.
        if (response.errorMsg?.isNotBlank() == true) {
            CTLog.iAudioWs("服务端错误: ${response.errorMsg}")
        }

        when (response.eventCode) { // 1 音频流开始 2 音频流结束 3 一句话开始 4 语音分片 5 一句话结束 11-14 异常事件
            1 -> {
                CTLog.iAudioWs("音频流开始 chatId=${response.body?.chatId}")
                // The stream is marked started on the server's signal as well; sendText also marks
                // it when the first text is sent.
                textData.markAudioStreamStarted()
                CTLog.dAudioWs("音频流整体缓存状态: 未完成 id=$sessionId, bizType=${params?.bizType}, playMode=${params?.playMode}, playModeDesc=${playModeDesc()}")
                changeState(TtsWsState.Stream.Started(sessionId))
            }
            2 -> {
                CTLog.iAudioWs("音频流结束")
                textData.markAudioStreamFinished()
                // Recorded so that a later play() can call endOfStream. If play was already
                // requested, the end is signalled now on Main.
                playbackStreamFinished = true
                coroutine.launch(Dispatchers.Main) {
                    if (playRequested) {
                        streamPlayer.endOfStream()
                    }
                }
                changeState(TtsWsState.Stream.Finished(sessionId))
                // 兜底：音频流结束后主动关闭长连，避免连接残留
                val endedGeneration = connectGeneration
                coroutine.launch {
                    // A 2.5 s grace period after stream end, then the session is closed unless a
                    // close was already requested or a new connect has started. close() also
                    // fails a connect that is still pending.
                    delay(2500)
                    if (socketCloseRequested || endedGeneration != connectGeneration) {
                        return@launch
                    }
                    CTLog.iAudioWs("音频流结束兜底关闭长连接, sessionId=$sessionId")
                    close()
                }
            }
            3 -> {
                // sentence_start 只表达开始事件，不代表一句已经完整生成，不能在这里作为“可拼一条”的缓存判断
                val summary = textData.startAudioSentence(params?.bizType, response.body?.content)
                CTLog.dAudioWs("音频流要开始了, chunkCount=${summary.chunkCount}, finished=${summary.finished}")
                if (response.body?.content.isNullOrBlank()) {
                    CTLog.iAudioWs("sentence_start未携带content，已回退队列文本")
                } else {
                    CTLog.iAudioWs("sentence_start关联文本: ${response.body?.content}")
                }
                CTLog.iAudioWs("当前播放模式: ${playModeDesc()}, sentence_start只负责建立句子缓存")
            }
            4 -> {
                // 语音分片event 正常播放
                CTLog.iAudioWs("语音分片 serialNo=${response.body?.serialNo}, len=${response.body?.voiceData?.length ?: 0}")
                val voiceData = response.body?.voiceData
                // Blank voice data ends handling for this event: nothing is cached or played.
                if (voiceData.isNullOrBlank()) return
                // Every chunk is cached whatever the play mode; only sentence-response mode also
                // submits it for playback at once.
                val summary = textData.appendAudioChunk(params?.bizType, response.body?.serialNo, voiceData)
                CTLog.iAudioWs("缓存语音分片 bizType=${summary?.bizType}, serialNo=${response.body?.serialNo}, len=${voiceData.length}, chunkCount=${summary?.chunkCount}, finished=${summary?.finished}")
                if (isSentenceResponsePlayMode()) {
                    coroutine.launch(Dispatchers.Main) {
                        submitLiveAudioChunk(voiceData)
                    }
                } else {
                    CTLog.iAudioWs("playMode=5, 等待sentence_finished后再播放分片 serialNo=${response.body?.serialNo}")
                }
            }
            5 -> {
                // 一句话结束，完成句子缓存；playMode=5 时在此提交分片播放
                val summary = textData.finishAudioSentence()
                CTLog.iAudioWs("收到一句话结束, 音频缓存完成 bizType=${summary?.bizType}, chunkCount=${summary?.chunkCount}, finished=${summary?.finished}")
                if (isSentenceFinishedPlayMode()) {
                    // In mode 5 the chunks from getLastAudioChunks are submitted inside one Main
                    // coroutine, so they keep their order. If play has not been requested, they go
                    // into the pending list.
                    val chunks = textData.getLastAudioChunks()
                    CTLog.iAudioWs("playMode=5, sentence_finished触发播放, chunkCount=${chunks.size}, sessionId=$sessionId")
                    if (chunks.isNotEmpty()) {
                        coroutine.launch(Dispatchers.Main) {
                            for (chunk in chunks) {
                                submitLiveAudioChunk(chunk)
                            }
                        }
                    } else {
                        CTLog.iAudioWs("playMode=5, sentence_finished没有可播放分片 sessionId=$sessionId")
                    }
                }
            }
            // Error events fail a pending connect, publish Stream.Error and close the socket. The
            // raised close flag then stops the delayed close that follows a stream end.
            11, 12, 13, 14 -> {
                CTLog.iAudioWs("异常事件 eventCode=${response.eventCode}, msg=${response.errorMsg}")
                completeConnect(JdcrHttpResult.Failure.LocalError.Unknown(IllegalStateException(response.errorMsg ?: "server error")))
                changeState(TtsWsState.Stream.Error(sessionId, response.errorMsg))
                closeSocketSession(response.errorMsg ?: "server error")
            }
            else -> CTLog.iAudioWs("未知 eventCode=${response.eventCode}")
        }
    }

    /** 发送文本给websocket */
    fun sendText(text: String) {
        // 发送即视为音频流开始
        textData.markAudioStreamStarted()
        // 先解析，后端tts要有发送内容
        val request = try {
            getSafeJson().decodeFromString<TtsEventRequest>(text)
        } catch (e: Exception) {
            CTLog.wSdkNative("Json转对象失败", e)
            null
        }
        val sendText = request?.body?.content
        CTLog.iAudioWs("发送后端转语音的文本:$sendText")
        // There are three cases. Parsed text with content caches that content, parsed text without
        // content caches nothing, and unparseable non-blank text is cached whole. The raw text is
        // queued in every case, and trySend on the unlimited channel does not fail for lack of
        // capacity.
        if (!sendText.isNullOrBlank()) {
            textData.appendText(sendText)
        } else if (request != null) {
            CTLog.iAudioWs("解析到TTS消息但content为空，不写入文本缓存 eventCode=${request.eventCode}")
        } else if (text.isNotBlank()) {
            CTLog.iAudioWs("未解析到TTS消息，尝试将整条消息作为文本缓存: $text")
            textData.appendText(text)
        }
        // 发送接口
        sendChannel.trySend(text)
    }

    /** 停止播放 */
    fun stopAudio() {
        CTLog.iAudioWs(
            "stopAudio开始, sessionId=$sessionId, activeAudioTaskId=$activeAudioTaskId, " +
                    "streamOpened=$streamOpened, playRequested=$playRequested, " +
                    "playbackStreamFinished=$playbackStreamFinished, " +
                    "stop前累计appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen"
        )
        // Flags are reset before stop, so chunks posted afterwards go to the pending list instead
        // of the player. The task binding is dropped, so later player events report the session
        // id.
        resetStreamPlayer()
        activeAudioTaskId = null
        streamPlayer.stop()
        CTLog.iAudioWs("stopAudio已调用streamPlayer.stop(), sessionId=$sessionId")
    }

    /** 播放缓存音频，只要通过 text + bizType 就能取出对应内容播放 */
    fun playAudioCache(bizType: Int?, text: String?): Boolean {
        val connectedBizType = params?.bizType
        CTLog.iAudioWs("播放缓存音频请求, sessionId=$sessionId, requestBizType=$bizType, requestText=$text, openSocketBizType=$connectedBizType")
        // The checks run in order and any failure returns false: request bizType, request text,
        // connect's bizType, equality of the two, the whole stream finished, and a non-empty
        // cached match.
        if (bizType == null) {
            CTLog.iAudioWs("播放缓存音频失败, 请求缺少bizType")
            return false
        }
        if (text.isNullOrBlank()) {
            CTLog.iAudioWs("播放缓存音频失败, 请求缺少text")
            return false
        }
        if (connectedBizType == null) {
            CTLog.iAudioWs("播放缓存音频失败, openSocket缺少bizType")
            return false
        }
        if (bizType != connectedBizType) {
            CTLog.iAudioWs("播放缓存音频失败, bizType不一致 requestBizType=$bizType, openSocketBizType=$connectedBizType")
            return false
        }
        // 只允许整条音频流结束后的缓存播放，避免并发播放和残缺缓存。
        if (!textData.isAudioStreamFinished()) {
            CTLog.iAudioWs("播放缓存音频失败, 音频流整体尚未缓存完成 bizType=$connectedBizType")
            return false
        }
        val lastAudioChunks = textData.getLastFinishedAudioChunks(connectedBizType, text)
        if (lastAudioChunks.isEmpty()) {
            CTLog.iAudioWs("播放缓存音频失败, 没有匹配成功的已完成音频缓存 bizType=$connectedBizType, text=$text")
            return false
        }
        // The total is the sum of the string lengths; for example, chunks of lengths 100 and 60
        // give 160. It is logged next to appendedChunkLen after the replay.
        val lastAudioChunkLen = lastAudioChunks.sumOf { it.length }
        CTLog.iAudioWs("播放缓存音频校验通过, bizType=$connectedBizType, chunkCount=${lastAudioChunks.size}, totalChunkLen=$lastAudioChunkLen, text=$text")
        // 先通知开始，让前端立即进入 PLAYING，避免和重播后的 playEnd 形成竞态。
        notifyWebState(
            toolsWebView, TtsWsState.Audio.Started(sessionId)
        )
        // Everything runs on Main, which is where live chunks are also submitted.
        coroutine.launch(Dispatchers.Main) {
            try {
                CTLog.iAudioWs("缓存重播开始提交到播放器, sessionId=$sessionId, bizType=$connectedBizType, chunkCount=${lastAudioChunks.size}, totalChunkLen=$lastAudioChunkLen, text=$text, 复用前播放器状态: streamOpened=$streamOpened, playRequested=$playRequested, playbackStreamFinished=$playbackStreamFinished, 上一轮残留appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen")
                // The counters restart so the final log can match the expected count and length.
                // open and play are called unconditionally, unlike openStreamPlayerIfNeeded.
                appendedChunkCount = 0
                appendedChunkLen = 0
                playRequested = true
                streamPlayer.open()
                streamOpened = true
                streamPlayer.play()
                for (chunk in lastAudioChunks) {
                    streamPlayer.append(chunk)
                    appendedChunkCount++
                    appendedChunkLen += chunk.length
                }
                CTLog.iAudioWs("缓存重播append全部完成, sessionId=$sessionId, appendedChunkCount=$appendedChunkCount, appendedChunkLen=$appendedChunkLen, 期望chunkCount=${lastAudioChunks.size}, 期望totalChunkLen=$lastAudioChunkLen")
                // endOfStream follows the last append directly, because all chunks are known in
                // advance.
                streamPlayer.endOfStream()
                CTLog.iAudioWs("缓存重播endOfStream已调用, sessionId=$sessionId, bizType=$connectedBizType, chunkCount=${lastAudioChunks.size}, text=$text")
            } catch (e: Exception) {
                CTLog.iAudioWs("播放缓存音频异常: ${e.message}, bizType=$connectedBizType, text=$text")
                notifyWebState(
                    toolsWebView, TtsWsState.Audio.Error(sessionId, e.message)
                )
            }
        }
        // true only means the replay was scheduled. Failures inside the coroutine reach the web as
        // Audio.Error, not through this value.
        return true
    }

    /** 提前判断当前 sessionId 是否已经具备可重播缓存。 */
    fun hasPlayableAudioCache(bizType: Int?, text: String?): Boolean {
        if (bizType == null) return false
        if (text.isNullOrBlank()) return false
        val connectedBizType = params?.bizType
        // Unlike playAudioCache, a missing bizType from connect does not fail this check; the
        // request bizType is then used for the lookup.
        if (connectedBizType != null && bizType != connectedBizType) {
            CTLog.iAudioWs("缓存音频查询失败, bizType不一致 requestBizType=$bizType, openSocketBizType=$connectedBizType")
            return false
        }
        if (!textData.isAudioStreamFinished()) {
            return false
        }
        return textData.getLastFinishedAudioChunks(bizType, text).isNotEmpty()
    }

    fun close() {
        // 主动关闭时结束未完成的连接回调
        val closeTimeout = JdcrHttpResult.Failure.LocalError.Unknown(
            IllegalStateException("close by frontend")
        )
        // The pending callback fails first, and then the session closes with its close flag
        // raised.
        completeConnect(closeTimeout)
        closeSocketSession("close by frontend")
    }

    /**
     * Every state is logged and stored, and it is forwarded when a web view exists; notifyWebState
     * may still drop it.
     */
    fun changeState(state: TtsWsState) {
        CTLog.iAudioWs("状态改变：${state}")
        stateFlow.value = state
        // 可选通知 web
        if (toolsWebView != null) notifyWebState(toolsWebView, state)
    }

    /**
     * Maps a state to a JS event. Audio states go under onPlayerMessage, and Stream and WS states
     * go under onChatMessage, with a status of playing, playEnd, open, connecting, closed or
     * error. Stream.Finished and WS.Connected return early and are never sent.
     */
    fun notifyWebState(
        result: IToolsWebView?, state: TtsWsState
    ) {
        var firstValue = "" // onPlayerMessage onChatMessage
        var secondValue = "" // open playing playEnd closed error
        var data: String? = null //要回调的内容
        // A state outside the three families keeps empty strings and uses sessionId as its id.
        val realId = when (state) {
            is TtsWsState.Audio -> {
                firstValue = "onPlayerMessage"
                when (state) {
                    is TtsWsState.Audio.Started -> {
                        secondValue = "playing"
                    }

                    is TtsWsState.Audio.Finished -> {
                        secondValue = "playEnd"
                    }

                    is TtsWsState.Audio.Error -> {
                        secondValue = "error"
                        data = state.reason
                    }
                }
                state.id
            }
            is TtsWsState.Stream -> {
                firstValue = "onChatMessage"
                when (state) {
                    is TtsWsState.Stream.Started -> {
                        secondValue = "open"
                    }

                    is TtsWsState.Stream.Finished -> {
                        return
                    }

                    is TtsWsState.Stream.Error -> {
                        secondValue = "error"
                        data = state.reason
                    }
                }
                state.id
            }
            is TtsWsState.WS -> {
                firstValue = "onChatMessage"
                when (state) {
                    is TtsWsState.WS.Connecting -> {
                        secondValue = "connecting"
                    }

                    is TtsWsState.WS.Connected -> {
                        return
                    }

                    is TtsWsState.WS.Disconnected -> {
                        secondValue = "closed"
                    }

                    is TtsWsState.WS.Error -> {
                        secondValue = "error"
                        data = state.reason
                    }
                }
                state.id
            }
            else -> {
                sessionId
            }
        }

        CTLog.iAudioWs("通知web状态: $firstValue, $secondValue, $data")
        // 播放状态优先使用绑定的 taskId
        val jsonObject2 = if (state is TtsWsState.Audio) {
            mapOf("id" to (activeAudioTaskId ?: realId), "status" to secondValue, "reason" to data)
        } else {
            mapOf("id" to realId, "status" to secondValue, "reason" to data)
        }
        // 调用首层method module,内层method功能
        result?.callJsEvent("audioStream", firstValue, jsonObject2, null)
    }

    companion object
}
