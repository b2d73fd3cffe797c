/*
 * Runs one AI chat task at a time and streams its progress as AIChatStreamState values. launchTask
 * tears down any previous task, opens a buffered state channel and starts the network work in the
 * business scope; the caller collects the returned flow. Answers arrive over an SSE POST and audio
 * over a WebSocket, and the audio is fed into a base64 stream buffer that is set as the player's
 * current source. The two scopes share three fields: taskStateChannel, networkJob and player.
 * stopTask, release and destroy clear these in different amounts.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.env.CTHostEnvUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.pet.AIChatApiBody
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.taltaria.jdcrbase.app.JdcrAppUtils
import com.taltaria.jdcrbase.coroutine.JdcrSafeCoroutineScope
import com.taltaria.jdcrhttp.JdcrHttpManager
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.getOrNull
import com.taltaria.jdcrhttp.response.JdcrSseConnection
import com.taltaria.jdcrmediaplayer.JdcrMediaPlayer
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamSourceFormat
import com.taltaria.jdcrmediaplayer.define.JdcrMediaMimeType
import com.taltaria.jdcrmediaplayer.define.JdcrMediaSourceData
import com.taltaria.jdcrwebsocket.JdcrWebSocketManager
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

import io.ktor.client.plugins.timeout
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlin.Pair
import kotlin.Result
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch

/**
 * AI聊天流式任务管理器类
 *
 * 该类专门负责处理AI聊天的流式传输配置和处理，包括：
 * - 管理AI聊天连接的网络请求
 * - 处理音频流的接收和播放
 * - 维护任务状态并提供状态流
 * - 协调多个协程之间的异步操作
 *
 * @see AIChatStreamState AI聊天流状态定义
 *  **/
class AIChatStreamManager {
    /**
     * 10 * 1000 = 10,000 ms. It is the connect and socket timeout for both connections, and the
     * longest allowed gap between audio events.
     */
    private val timeoutFailMs:Long = 10 * 1000 //连接超时异常时间
    /**
     * Failures in task coroutines are logged here instead of being thrown. This scope is kept
     * apart from the player's, so release can cancel task work without touching the player
     * coroutines.
     */
    private val coroutine = JdcrSafeCoroutineScope(Dispatchers.IO,exceptionCallback = { CTLog.eAIChat("AIChatStreamManager业务流异常",throwable = it) })
    /**
     * Only destroy cancels this scope.
     */
    private val playerCoroutine = JdcrSafeCoroutineScope(Dispatchers.IO, exceptionCallback = { CTLog.eAIChat("播放协程异常",throwable = it) })
    /**
     * Null until the first launchTask, and replaced on each launch. Every state is sent through
     * the current instance.
     */
    private var taskStateChannel:Channel<AIChatStreamState>? = null
    /**
     * stopStream sets this to null, and startPlay then refuses to start playback.
     */
    private var networkJob : Job? = null
    /**
     * Assigned later on the main thread, so it can still be null just after construction. Every
     * use goes through a null-safe call.
     */
    private var player: JdcrMediaPlayer? = null

    init {
        // Runs before http and websocket are initialised, because of declaration order. initPlayer
        // only uses fields declared above it.
        initPlayer()
    }

    private val http = JdcrHttpManager.instance()
    private val websocket = JdcrWebSocketManager.instance()
    var taskLaunchTime:Long = System.currentTimeMillis()

    /**
     * 连接问答
     *
     * @param config 业务配置
     * @param data 用户认证信息
     * @param question 问题内容
     */
    private suspend fun connectAnswer(config: AIChatStartConfig, data: UserData?, question: String): JdcrHttpResult<JdcrSseConnection> {
        /**
         * 连接问答的请求体
         *
         * @param question 问题
         * @param config 业务配置
         * @param userData 用户认证信息
         */
        fun getBody(question:String,config: AIChatStartConfig,userData: UserData?) = AIChatApiBody(
            appData = mapOf("appId" to config.appId),
            userData = mapOf("extraParams" to mapOf("question" to question,"businessId" to config.businessId),"userId" to userData?.userId, "userUniqueId" to config.sessionId),
            ticket = config.ticket,
            needSession = config.needSession
        ).also { CTLog.idAIChat("问答的问题:${question}","问答请求的配置:${it}") }

        // The body nests question and businessId under extraParams. userId becomes null when data
        // is null, and the session id is sent as userUniqueId.
        return http.postSSEConnection("${CTHostEnvUtils.env.host.third}/ai/chat/stream?access_token=${config.accessToken}"){
            timeout {
                connectTimeoutMillis = timeoutFailMs
                socketTimeoutMillis = timeoutFailMs
            }

            //发送真正的业务请求
            contentType(ContentType.Application.Json)
            setBody(
                getBody(question,config,data)
            )
        }
    }

    /**
     * 连接语义
     *
     * @param token 语义token
     */
    private suspend fun connectAudio(token:String): JdcrHttpResult<JdcrWsConnection> {
        val result = websocket.connectConnection("${CTHostEnvUtils.env.host.fourth}/ws/increment/bidi?access_token=${token}"){
            timeout {
                connectTimeoutMillis = timeoutFailMs
                socketTimeoutMillis = timeoutFailMs
            }
        }
        //手动控制心跳停止
        result.getOrNull()?.configureHeartbeat(timeoutMs = -1)
        return result
    }

    /**
     * 启动AI聊天流式任务
     *
     * @param question 用户问题内容，需要转换为流式回复的问题文本
     * @return 任务状态流
     */
    fun launchTask(config: AIChatStartConfig, data: UserData?, question:String) = networkJob?.cancel().let { taskStateChannel?.cancel() }.let { stopPlay() }.run {
        // With BUFFERED, send does not suspend until the default buffer is full.
        val channel = Channel<AIChatStreamState>(Channel.BUFFERED)
        taskStateChannel = channel
        //应用协程的常驻与销毁机制（如果主协程挂的话，所有子协程都会自动被销毁）
        val job = coroutine.launch {
            currentNetworkJob(config,data,question)
        }
        networkJob = job
        // The flow is receiveAsFlow, so each state reaches only one collector. onCompletion fires
        // on normal end, on cancellation or when the channel closes, and it passes along this
        // launch's own job and channel.
        channel.receiveAsFlow().onCompletion {
            launchTaskCompletion(job,channel)
        }
    }

    /**
     * 触发开始播放
     */
    private fun startPlay(){
        CTLog.iAIChat("触发开始播放")
        // This guard keeps a start request that comes after stopStream from playing audio.
        if (networkJob == null) {
            CTLog.iAIChat("任务已结束,不执行播放")
            return
        }
        player?.prepare()
        player?.start()
    }

    /**
     * 触发停止播放
     */
    private fun stopPlay(){
        CTLog.iAIChat("触发停止播放")
        player?.stop()
    }

    private fun initPlayer(){
        if (player == null) {
            synchronized(this){
                // The lock only decides whether to launch. player stays null until the launched
                // coroutine runs on the main thread.
                if (player == null) {
                    // The player is built on the main thread, right away if the caller is already
                    // there.
                    playerCoroutine.launch(Dispatchers.Main.immediate) {
                        player = JdcrMediaPlayer(
                            context = JdcrAppUtils.appContext
                        )
                        //处理回调
                        playerCoroutine.launch {
                            // This runs on the scope's IO dispatcher, and only after player has
                            // been assigned.
                            initPlayerTask()
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * 停止任务流
     * 立即中断当前正在执行的AI聊天任务流
     * 该函数会取消整个任务流的执行状态，包括：
     * 1. 关闭状态流Channel
     * 2. 停止播放
     * 3. 停止网络请求
     *
     */
    fun stopTask(){
        // close, unlike the cancel in launchTask, still lets the collector receive states that are
        // already buffered before the flow completes.
        taskStateChannel?.close()
        stopPlay()
        stopStream()
    }

    /**
     *
     * 停止网络请求
     * 中断当前正在执行的AI聊天网络请求
     * 该函数会清除当前的网络任务并在协程中停止它
     *
     */
    private fun stopStream(){
        // run is called on the nullable result, so stopStreamTask is launched even when no job
        // existed. The field is cleared first, so startPlay stops playing at once.
        networkJob?.also { networkJob = null }.run {
            coroutine.launch {
                stopStreamTask()
            }
        }
    }

    /**
     * 处理问答的流式事件
     *
     * @param connection 问答的SSE连接
     */
    private suspend fun answerEventHandler(connection: JdcrSseConnection): Flow<Pair<Boolean, String>> = flow {
        // The flow is cold, so answerEventTask only runs when the flow is collected, and it runs
        // again for each collection.
        answerEventTask(connection)
    }

    /**
     * 处理语音的流式事件，超过[timeoutFailMs]未收到事件视为失败
     *
     * @param token 语义token
     * @param connection 语音的WebSocket连接
     */
    @OptIn(FlowPreview::class)
    private suspend fun audioEventHandler(token: String, connection: JdcrWsConnection) {
        // These Ref holders let the catch and collect helpers share mutable state. isFirstPacket
        // starts as true and isFinished starts as false.
        val streamBuffer = Ref.ObjectRef<JdcrAudioStreamBuffer?>()
        val isFirstPacket = Ref.BooleanRef().apply { element = true }
        val isFinished = Ref.BooleanRef()
        // If no event arrives within 10,000 ms, timeout throws TimeoutCancellationException. catch
        // then passes it on with the current buffer.
        connection.events
            .timeout(timeoutFailMs.toDuration(DurationUnit.MILLISECONDS))
            .catch { audioEventCatch(streamBuffer, it) }
            .collect { audioEventCollect(it, isFinished, streamBuffer, token, connection, isFirstPacket) }
    }

    /**
     * 问答失败：通知失败结果，停止播放与网络请求
     */
    internal suspend fun onAnswerFail(e: Throwable) {
        // The failure is reported before teardown, so it is sent while the channel is still open.
        changeTaskState(AIChatStreamState.AnswerResult(Result.failure(e)))
        stopPlay()
        stopStream()
    }

    /**
     * 语音失败：通知失败结果，停止播放与网络请求
     */
    private suspend fun onAudioFail(e: Throwable) {
        changeTaskState(AIChatStreamState.AudioResult(Result.failure(e)))
        stopPlay()
        stopStream()
    }

    /**
     * 向状态流发送新的任务状态
     */
    internal suspend fun changeTaskState(state: AIChatStreamState) {
        // Does nothing before any launch. send suspends when the buffer is full and throws once
        // the channel is closed or cancelled.
        taskStateChannel?.send(state)
    }

    /**
     * 清理资源
     * - 取消进行中的任务
     * - 重置播放器
     */
    fun release(){
        CTLog.iAIChat("触发AI聊天流式任务释放")
        // cancelChildren leaves the scope usable for later launches. The player is reset but stays
        // alive.
        coroutine.cancelChildren()
        player?.reset()
    }

    /**
     * 完全销毁
     * - 取消所有协程
     * - 销毁播放器
     */
    fun destroy(){
        CTLog.iAIChat("触发AI聊天流式任务销毁")
        // Both scopes are cancelled, unlike release, and the player is destroyed rather than
        // reset.
        coroutine.cancel()
        playerCoroutine.cancel()
        player?.destroy()
    }

    /**
     * 创建语音数据流对象
     *
     * @param audioUrl 音频的唯一资源定位符，为null时自动生成时间戳
     * @return JdcrAudioStreamBuffer 创建的音频流缓冲区对象
     */
    private fun setMediaItem(audioUrl:String?,mimeType: JdcrMediaMimeType): JdcrAudioStreamBuffer {
        val cAudioUrl = audioUrl?: System.currentTimeMillis().toString()
        val cPlayerUrl = "jdcr://stream-audio/${cAudioUrl}"
        // Callers write base64 chunks into the returned buffer, and the player reads the same
        // instance as its stream source.
        val buffer = JdcrAudioStreamBuffer(sourceFormat = JdcrAudioStreamSourceFormat.BASE64)
        player?.setCurrentSource(source = JdcrMediaSourceData.Stream(id = cAudioUrl,uri = cPlayerUrl,mimeType = mimeType,streamBuffer = buffer))
        return buffer
    }

}
