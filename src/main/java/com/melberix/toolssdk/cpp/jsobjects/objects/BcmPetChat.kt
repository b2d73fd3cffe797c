/*
 * Exposes a voice-chat round and a separate keyword-listening mode to a web page through
 * JavaScript bridge methods, both running on the shared SherpaAsrManager singleton. chatStart
 * launches a coroutine that initializes the recognizer, answers the web callback and starts
 * recognition with idle and speaking timers. A final recognized sentence stops recording and goes
 * to launchStreamTask, whose ChatEvent stream becomes events posted to the page through
 * postEventMessage. Both start paths call stopRecognition on the singleton first, so starting
 * either mode ends whatever recognition was running. chatLock serializes start, end and destroy,
 * and chatErrorSent allows one chatError per round and then blocks later completion events.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.aichat.server.AIChatStreamManager
import com.melberix.toolssdk.evolving.android.aichat.server.ChatEvent
import com.melberix.toolssdk.evolving.android.aichat.sherpa.SherpaAsrEngine
import com.melberix.toolssdk.evolving.android.aichat.sherpa.SherpaAsrManager
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSILogEvent
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.melberix.toolssdk.model.dsbridge.pet.AIKeywordConfig
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.ExtLogFeature2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

abstract class BcmPetChat(val tWebView: IToolsWebView?) : CppBaseJsApi(tWebView) {



    /**
     * Shared by every instance. It is set true in startRecognize and false in stopRecognize and
     * onDestroy, and only this class can write it.
     */
    companion object {
        var chatRunning: Boolean = false
            private set
    }

    // 静音检测配置
    data class IdleConfig(
        val repeatHint: Boolean = true,
        val pauseCountsAsIdle: Boolean = true,
        val resetIdleOnSpeech: Boolean = true,
        val maxSpeakingTimeout: Long? = null // 持续说话的最大上限
    )


    /**
     * With these defaults, pauses count as idle time, speech resets the idle timers, and hints
     * repeat until the exit timeout.
     */
    private val idleConfig = IdleConfig()

    // 静默超时：播放提示词事件
    private val idleHintTimeout = "idleHintTimeout"

    // 静默超时：结束识别
    private val idleExitTimeout = "idleExitTimeout"

    // 提示说话结束
    private val chatRecordFinish = "chatRecordFinish"

    // 音频已就绪
    private val chatAudioReady = "chatAudioReady"

    // 答案分类
    private val chatAnswerCategory = "chatAnswerCategory"

    // 本轮流程结束
    private val chatCompleted = "chatCompleted"

    // 本轮出现异常
    private val chatError = "chatError"

    // 本轮是否已发送过 chatError
    private val chatErrorSent = AtomicBoolean(false)

    /**
     * Held while jobs are cancelled and recognition is stopped or restarted, so chatEnd, chatStart
     * and onDestroy cannot interleave. The chatStart coroutine takes it again before replying.
     */
    private val chatLock = Any()
    private val messageKey = "message"
    private val tagChat = ExtLogFeature2.AI_CAHT
    private val tagKey = ExtLogFeature2.KEYWORDS
    /**
     * The coroutine launched by the latest chatStart. It is kept so cancelAIChat can stop it
     * before a new round starts or when the chat ends.
     */
    private var aiChatJob: Job? = null
    /**
     * Written by setKeywordConfig and read only when startKeywords runs, so a change applies to
     * the next keyword session. Null gives a 30000 ms hint timeout.
     */
    private var keywordConfig: AIKeywordConfig? = null
    /**
     * Runs setKeywordConfig and the stream tasks. onRelease cancels its children.
     */
    val jsCoroutine: CTSafeCoroutine by lazy { CTSafeCoroutine() }

    // 创建流管理器
    private val streamManager by lazy { AIChatStreamManager() }

    // 内联,使栈上的首个匹配帧为调用方的jsi方法
    private inline fun jsiMethodName(): String {
        // Package part of the concrete class name, e.g. "a.b.Foo" minus "Foo" gives "a.b.". Only
        // frames from classes in that package are candidates.
        val prefix = javaClass.name.substringBefore(javaClass.simpleName)
        // Because this function and handleJsiCall are inline, the first frame that passes the
        // filter is the bridge method itself. The base class, synthetic classes containing "$" and
        // the helper method names are skipped.
        val element = Throwable().stackTrace.firstOrNull { frame ->
            val cn = frame.className
            val mn = frame.methodName
            cn.startsWith(prefix) && cn != CppBaseJsApi::class.java.name && !cn.contains("$") &&
                mn != "getMethodName" && mn != "jiHandle" && mn != "jiHandleAsync" &&
                mn != "parseParams" && mn != "invokeSuspend" && mn != "jsiAsyncSuccess" &&
                mn != "jsiSuccess" && mn != "jsiIgnore"
        }
        // Falls back to "unknown" when no frame matches, so logs still get a name.
        return element?.methodName ?: "unknown"
    }

    // 解析参数、打印日志、埋点,并把执行结果或异常回调给web
    private inline fun <reified T : Any> handleJsiCall(
        tag: String,
        msg: Any,
        methodName: String,
        eventName: String?,
        handler: CTCompletionHandler<String>,
        block: (T) -> JSIResult<*>
    ) {
        try {
            // Any passes msg through unchanged, and JSONObject wraps or parses msg. Other types
            // are parsed from the string or the JSONObject's text. Any parse failure falls back to
            // an empty JSONObject.
            val params: T? = runCatching {
                if (T::class == Any::class) {
                    msg as T
                } else if (T::class == JSONObject::class) {
                    (if (msg is JSONObject) msg else JSONObject(msg.toString())) as T
                } else {
                    val json = if (msg is String) msg else (msg as JSONObject).toString()
                    gson().fromJson(json, T::class.java)
                }
            }.getOrElse { JSONObject() as T }
            // The trace event below is recorded before the null check, so calls whose parameters
            // fail to parse are traced as well.
            val paramsText = params?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${getNameSpace()}.$methodName]方法", "参数:$paramsText")
            if (eventName != null) {
                addTraceEventParams(eventName, paramsText)
            }
            // A null parse result answers code 7053 and never runs the block.
            if (params == null) {
                handler.complete(gson().toJson(IResult(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败")
                return
            }
            // The block's JSIResult is passed to handleJSIResult. The async methods return
            // IgnoreReturn because they complete the handler themselves later.
            val result = block(params)
            handleJSIResult(Result.success(result), handler, tag, methodName)
        } catch (e: Exception) {
            // Exceptions from parsing or from the block, including the JSIExecuteFail errors
            // thrown in the blocks, are reported to the web here.
            handleJsiExecuteException(handler, methodName, tag, e)
        }
    }

    // 结束本轮会话,停止录音与流任务
    @JavascriptInterface
    fun chatEnd(msg: Any, handler: CTCompletionHandler<String>) {
        // The name is captured here in the bridge method's own frame, before any lambda runs.
        val methodName = jsiMethodName()
        // Under the lock it cancels the jobs, stops the microphone and stops the stream task, so a
        // waiting chatStart finds nothing still running.
        handleJsiCall<JSONObject>(tagChat, msg, methodName, "ct_sdk_ai_chat_end", handler) { _ ->
            synchronized(chatLock) {
                cancelAIChat()
                stopRecognize()
                streamManager.stopTask()
            }
            JSIResult.Body(true)
        }
    }

    @JavascriptInterface
    fun chatPlayAudio(msg: Any, handler: CTCompletionHandler<String>) {
        val methodName = jsiMethodName()
        // Answers true as soon as playback is requested. This handler does not report any playback
        // outcome.
        handleJsiCall<JSONObject>(tagChat, msg, methodName, null, handler) { _ ->
            streamManager.startPlay()
            JSIResult.Body(true)
        }
    }

    // 启动识别音频
    @JavascriptInterface
    fun chatStart(msg: Any, handler: CTCompletionHandler<String>) {
        val methodName = jsiMethodName()
        handleJsiCall<AIChatStartConfig>(tagChat, msg, methodName, "ct_sdk_ai_chat_start_trigger", handler) { asrConfig ->
            val context = tWebView?.getViewContext()
            val coroutine = tWebView?.getLifecycleCoroutineScope()

            // A missing context or scope throws 7003, which handleJsiCall's catch returns to the
            // web.
            if (context == null || coroutine == null) {
                throw JSIExecuteFail(
                    7003,
                    "context或coroutine为空",
                    false,
                    JSILogEvent("ct_sdk_ai_chat_recognize_result", Pair(false, "context或coroutine为空"))
                )
            }

            // 在协程中初始化识别模型并开始识别
            synchronized(chatLock) {
                // Any earlier round is stopped before the new job replaces aiChatJob. Otherwise
                // the old recognizer callbacks and jobs would overlap the new round.
                stopRecognize()
                cancelAIChat()

                val eventResult = "ct_sdk_ai_chat_recognize_result"
                aiChatJob = coroutine.launch {
                    // Reset at the start of each round, so each round may send one chatError
                    // again.
                    chatErrorSent.set(false)
                    // Tracks whether the handler was already completed, so the catch block never
                    // answers twice.
                    var replied = false
                    try {
                        // A fresh engine is installed before each init.
                        SherpaAsrManager.getInstance().setEngine(SherpaAsrEngine())
                        val initOk = SherpaAsrManager.getInstance().init(context)

                        synchronized(chatLock) {
                            // If chatEnd, a new chatStart or onDestroy cancelled this job during
                            // init, it throws before recognition starts, and the web gets the
                            // failure.
                            if (!isActive) {
                                throw JSIExecuteFail(
                                    7003,
                                    "协程任务已取消",
                                    false,
                                    JSILogEvent(eventResult, Pair(false, "协程任务已取消"))
                                )
                            }
                            if (initOk) startRecognize(coroutine, asrConfig)

                            // 异步回调响应
                            val result = gson().toJson(IResult(2000, true))
                            // Answers 2000/true even when init failed. That failure reaches the
                            // web as a chatError event with code 20001, and the exception thrown
                            // after it is only logged because replied is already true.
                            handler.complete(result)
                            replied = true
                            CTLog.dF(
                                tagChat,
                                "jsi方法,结果[${getNameSpace()}.chatStart]执行结果成功: ${result}"
                            )

                            if (!initOk) {
                                postEventMessage(chatError, getErrorData(20001, "模型初始化失败"))
                                throw JSIExecuteFail(
                                    7003,
                                    "模型初始化失败",
                                    false,
                                    JSILogEvent(eventResult, Pair(false, "模型初始化失败"))
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Errors reach the handler only when no reply has been sent yet.
                        if (!replied) handleJsiExecuteException(handler, methodName, tagChat, e)
                    }
                }
            }

            // The real reply comes from the coroutine above.
            JSIResult.IgnoreReturn
        }
    }

    // 关键字识别 开始
    @JavascriptInterface
    fun hearStart(msg: Any, handler: CTCompletionHandler<String>) {
        val methodName = jsiMethodName()
        handleJsiCall<JSONObject>(tagKey, msg, methodName, "ct_sdk_keyword_start_trigger", handler) { _ ->
            val context = tWebView?.getViewContext()
            val coroutine = tWebView?.getLifecycleCoroutineScope()

            // Unlike chatStart, this failure uses code 2000 with a false result.
            if (context == null || coroutine == null) {
                throw JSIExecuteFail(
                    2000,
                    "context为空",
                    false,
                    JSILogEvent("ct_sdk_keyword_start_trigger", Pair(false, "context为空"))
                )
            }
            // 在后台初始化识别模型,并把结果回调给web
            synchronized(chatLock) {
                // Stops the shared recognizer before init, which also ends a running chat
                // recognition.
                stopKeywords()
                // This job is not stored, so cancelAIChat and onDestroy do not cancel it.
                coroutine.launch {
                    val initOk = SherpaAsrManager.getInstance().init(context)
                    // initOk is passed for both arguments, so the web gets 2000/true on success
                    // and 7000/false on failure.
                    initSherpaResultCallWeb(initOk, initOk, handler)
                    if (initOk) {
                        // Keyword listening starts only after the web has been answered and only
                        // if init succeeded.
                        startKeywords()
                    }
                }
            }
            JSIResult.IgnoreReturn
        }
    }

    // 关键字识别 结束
    @JavascriptInterface
    fun hearStop(msg: Any, handler: CTCompletionHandler<String>) {
        val methodName = jsiMethodName()
        handleJsiCall<JSONObject>(tagKey, msg, methodName, "ct_sdk_keyword_end", handler) { _ ->
            stopKeywords()
            JSIResult.Body(true)
        }
    }

    // 设置关键字配置
    @JavascriptInterface
    fun setKeywordConfig(msg: Any, handler: CTCompletionHandler<String>) {
        val coroutine = jsCoroutine
        val tag = tagKey
        // Captured before launch so the stack still shows setKeywordConfig and not coroutine
        // frames.
        val methodName = jsiMethodName()
        coroutine.launch {
            handleJsiCall<AIKeywordConfig>(tag, msg, methodName, "ct_sdk_keyword_config_trigger", handler) { config ->
                keywordConfig = config
                JSIResult.Body(true)
            }
        }
    }


    /**
     * Worked cases: result true gives 2000/true. result false with initResult false gives
     * 7000/false. result false with initResult true gives 2000/false.
     */
    fun initSherpaResultCallWeb(
        initResult: Boolean,
        result: Boolean,
        handler: CTCompletionHandler<String>
    ) {
        if (result) {
            val ret = IResult(2000, true)
            ExtLog.dAIChat("原生通知web语音识别初始化成功:" + ret)
            handler.complete(gson().toJson(ret))
        } else {
            val code = if (!initResult) {
                7000
            } else {
                2000
            }
            val ret = IResult(code, false)
            handler.complete(gson().toJson(ret))
            ExtLog.dAIChat("原生通知web语音识别初始化失败")
        }
    }

    private fun startRecognize(
        coroutine: CoroutineScope,
        asrConfig: AIChatStartConfig
    ) {
        chatRunning = true
        // 静默退出/持续说话上限,单位毫秒
        val maxWaitMillis: Long = (asrConfig.idleExitTimeout?.toLong() ?: 60L) * 1000L

        //更新识别配置:麦克风阈值
        SherpaAsrManager.getInstance().changeConfig(asrConfig.micVolumeThreshold, 1200.0f)

        // E.g. null gives 10000 ms, and 5 gives 5000 ms.
        val hintTimeoutMillis: Long = (asrConfig.idleHintTimeout?.toLong() ?: 10L) * 1000L // 提示超时阈值，单位毫秒

        // These locals are captured and changed by the voice-activity callback below. They stay
        // alive for this recognition session only.
        var repeatHintCount = 1
        var hasTriggeredHintTimeout = false
        var hasTriggeredExitTimeout = false
        var idleStartTime = System.currentTimeMillis()
        var speakingStartTime: Long = 0
        SherpaAsrManager.getInstance().updateAudioEffects(needAEC = true, needNS = true)

        // The first lambda gets voice-activity updates and the second gets recognized text with a
        // final flag.
        SherpaAsrManager.getInstance().startRecognition(
            { isSpeaking, currentIdleElapsedTime, _ ->
                if (!isSpeaking) {
                    // 静音累积
                    var idleElapsedTime: Long = currentIdleElapsedTime
                    if (idleConfig.pauseCountsAsIdle) {
                        // Pauses count as idle, so this class's own wall-clock time since the last
                        // speech replaces the recognizer's elapsed value.
                        idleElapsedTime = System.currentTimeMillis() - idleStartTime
                    }
                    // Fires once per silence stretch, and the flag prevents a repeated
                    // idleExitTimeout before stopRecognize takes effect.
                    if (hasTriggeredExitTimeout.not() && idleElapsedTime > maxWaitMillis) {
                        ExtLog.dAIChat("原生通知前端${idleElapsedTime / 1000}秒没说话(含暂停)，结束识别")
                        hasTriggeredExitTimeout = true
                        postEventMessage(idleExitTimeout, null)
                        stopRecognize()
                    } else if (idleConfig.repeatHint) {
                        // 计算重复提示的阈值时间
                        val repeatHintTimeout: Long = hintTimeoutMillis * repeatHintCount

                        // 只有在满足特定条件下才触发重复提示
                        if (repeatHintTimeout < maxWaitMillis && idleElapsedTime > repeatHintTimeout) {
                            ExtLog.dAIChat("原生通知前端${idleElapsedTime / 1000}秒没说话(含暂停)")
                            repeatHintCount++
                            postEventMessage(idleHintTimeout, null)
                            // 播放提示前先暂停识别
                            SherpaAsrManager.getInstance().pauseRecognition()
                            coroutine.launch {
                                repeatHintPrompt(asrConfig)
                            }
                        }
                    } else if (hasTriggeredHintTimeout.not() && idleElapsedTime > hintTimeoutMillis) {
                        ExtLog.dAIChat("原生通知前端${idleElapsedTime / 1000}秒没说话(含暂停)")
                        hasTriggeredHintTimeout = true
                        postEventMessage(idleHintTimeout, null)
                        SherpaAsrManager.getInstance().pauseRecognition()
                        coroutine.launch {
                            repeatHintPrompt(asrConfig)
                        }
                    }
                } else {
                    // 人声累积
                    if (idleConfig.resetIdleOnSpeech) {
                        // Speech restarts the idle clock and re-arms both the hint and the exit
                        // timeouts.
                        idleStartTime = System.currentTimeMillis()
                        repeatHintCount = 1
                        hasTriggeredHintTimeout = false
                        hasTriggeredExitTimeout = false
                    }
                    // Marks the first speaking callback after silence as the start of the current
                    // utterance.
                    if (speakingStartTime == 0L) {
                        speakingStartTime = System.currentTimeMillis()
                    }
                    // 持续说话超出阈值,强制截断
                    if (System.currentTimeMillis() - speakingStartTime > maxWaitMillis) {
                        ExtLog.dAIChat("原生通知前端持续说话" + maxWaitMillis / 1000 + "秒到达上限，结束识别")
                        // The sentence is forced to end before stopping, so speech cut off at the
                        // limit is treated as a finished sentence.
                        SherpaAsrManager.getInstance().forceSentenceEnd()
                        stopRecognize()
                    }
                }

                if (isSpeaking.not()) {
                    // 静音时重置说话开始时间
                    speakingStartTime = 0
                }
            }
        ) { recognizedText, isFinal ->
            if (isFinal && !testAsr()) {
                // Partial results are ignored. A final result ends recording, notifies the page
                // with the text and starts the answer stream.
                CTLog.iAIChat("最终识别结果:${recognizedText}")
                stopRecognize()
                CTLog.iAIChat("原生通知前端说话完毕")
                postEventMessage(
                    /*eventName = */chatRecordFinish,
                    map = null,
                    recognizeContent = recognizedText
                )
                launchStreamTask(asrConfig, recognizedText)
            }
        }
        if (testAsr()) {
            // 仅测试：延时后模拟识别结果
            jsCoroutine.launch {
                delay(2500)
                stopRecognize()
                CTLog.iAIChat("原生通知前端说话完毕")
                postEventMessage(
                    /*eventName = */chatRecordFinish,
                    map = null,
                    /*recognizeContent = */asrTestContent
                )
                launchStreamTask(asrConfig, asrTestContent)
            }
        }
    }

    /**
     * Only one answer stream runs at a time, and a new one cancels the previous one.
     */
    private var taskJob: Job? = null
    private fun launchStreamTask(asrConfig: AIChatStartConfig, recognizedText: String) {
        taskJob?.cancel()
        // 每次启动任务时获取用户信息
        taskJob = jsCoroutine.launch {
            delay(50)
            addTraceEventParams("AiChatStreamAnswerStart", asrConfig.toString())
            addTraceEventParams("AiChatStreamAudioStart", asrConfig.toString())
            // User data is read again for every task.
            val userData = tWebView?.getToolsManager()?.getUserData()
            streamManager.launchTask(
                asrConfig = asrConfig, userData = userData, message = recognizedText
            ).collect { event ->
                when (event) {
                    is ChatEvent.AnswerType -> {}
                    is ChatEvent.SendMsg -> {}
                    is ChatEvent.AudioChange -> {
                        // Posted with an empty map. Once a chatError was sent this round,
                        // postEventMessage drops it.
                        postEventMessage(
                            chatAudioReady, map = mapOf()
                        )
                    }

                    is ChatEvent.TextAnswer -> {
                        // Text pieces are only joined for the log and never sent to the page.
                        val sb = StringBuilder()
                        for (answer in event.answers) {
                            sb.append(answer)
                        }
                        CTLog.iAIChat("答案:${sb}")
                    }

                    is ChatEvent.AnswerEnd -> {
                        // Records the server result as successful and forwards the answer
                        // category.
                        addTraceEventSuccess("ct_sdk_ai_chat_server_result", null)
                        postEventMessage(
                            chatAnswerCategory, map = mapOf(
                                "answer_category" to event.category
                            )
                        )
                    }

                    is ChatEvent.AnswerError -> {
                        CTLog.wAIChat("原生通知回复数字人错误:$event")
                        // The HTTP code and error go out as code/message. postEventMessage then
                        // stops the stream task, and only the first error of the round is sent.
                        postEventMessage(
                            chatError, getErrorData(event.httpCode, event.error)
                        )
                    }

                    is ChatEvent.Progress -> {
                        // 进度
                        if (event.percent == 100) {
                            postEventMessage(chatCompleted, null)
                        }
                    }
                }
            }
        }
    }

    // 发送事件,简化调用
    private fun postEventMessage(
        event: String, map: Map<String, Any>?, recognizeContent: String? = null
    ) {
        // 同一轮,只允许发送一次 chatError
        if (event == chatError) {
            val message = (map?.get(messageKey) as? String) ?: ""
            // 线程安全：尝试从 false 改为 true，成功返回 true，失败返回 false
            val success = chatErrorSent.compareAndSet(false, true)
            if (!success) {
                CTLog.wAIChat("本轮已经发送过chatError，忽略重复错误:$message")
                return
            }
            CTLog.wAIChat("发送chatError:$message")
        } else {
            if (chatErrorSent.get()) {
                // After a failure, the audio-ready, category and completed events are dropped.
                // Record-finish and idle events still pass.
                if (event in terminalConflictEvents) {
                    CTLog.wAIChat("本轮已经失败，忽略事件:$event")
                    return
                }
            }
        }

        CTLog.iAIChat("给web发送事件:${event}")
        // The callbacks are empty, so delivery results are ignored.
        tWebView?.getToolsManager()
            ?.aiChatEvent(event, map, { }, { })
        // idleExitTimeout adds no trace. Only record-finish, error and completed events are traced
        // below.
        if (event != idleExitTimeout) {

            if (event == chatRecordFinish) {
                addTraceEventSuccess("ct_sdk_ai_chat_recognize_result", mapOf(
                    "recognize_content" to recognizeContent
                ))
            } else if (event == chatError) {
                val message = (map?.get(messageKey) as? String)
                addTraceEventFail("ct_sdk_ai_chat_server_result", message ?: "", null)
                // An error ends the stream task, so no further answer events follow it.
                streamManager.stopTask()
            } else if (event == chatCompleted){
                addTraceEventSuccess("ct_sdk_ai_chat_audio_result", null)
            }
        }

    }

    /**
     * The message is stored under messageKey, and postEventMessage reads it back for logging and
     * tracing.
     */
    private fun getErrorData(code: Int, message: String): Map<String, Any> {
        return mapOf("code" to code, messageKey to message)
    }

    // 停止录音识别
    private fun stopRecognize() {
        SherpaAsrManager.getInstance().stopRecognition()
        chatRunning = false
    }

    // 取消语音识别
    private fun cancelAIChat() {
        ExtLog.dAIChat("取消语音识别job")
        taskJob?.cancel()
        aiChatJob?.cancel()
    }


    private fun startKeywords() {

        // Unlike the chat timeouts, this value is already in ms and is not multiplied by 1000.
        val hintTimeoutMillis: Long = (keywordConfig?.keywordIdleHintTimeout ?: 30000f).toLong()

        var idleStartTime: Long = System.currentTimeMillis()
        // Echo cancellation is off here, while the chat mode turns it on.
        SherpaAsrManager.getInstance().updateAudioEffects(needAEC = false, needNS = true)


        SherpaAsrManager.getInstance().startRecognition(
            { isSpeaking, _, _ ->
                val now = System.currentTimeMillis()
                if (isSpeaking) {
                    idleStartTime = now
                } else if (now - idleStartTime > hintTimeoutMillis) {
                    idleStartTime = now
                    ExtLog.dKeywords("关键字识别静默超时")
                }
            }
        ) { recognizedText, isFinal ->
            ExtLog.dKeywords("关键字结果:" + recognizedText)
            // Every non-empty result is posted, whether or not it is final.
            if (!recognizedText.isEmpty()) {
                ExtLog.dKeywords("给web发送关键字: $recognizedText")
                addTraceEvent(
                    "ct_sdk_keyword_recognize_content",
                    mapOf("recognize_content" to recognizedText)
                )
                postKeywordsMessage(
                    /*event = */"onHearKeyword",/* message = */mapOf(
                        "keyword" to recognizedText
                    )
                )
            }

        }
    }

    private fun postKeywordsMessage(event: String, map: Map<String, Any>?) {
        // Keyword results use keywordsEvent, a separate channel from aiChatEvent, and ignore the
        // delivery outcome.
        tWebView?.getToolsManager()
            ?.keywordsEvent(event, map, { }, { })
    }

    private fun stopKeywords() {
        ExtLog.dKeywords("停止关键字识别")
        // Same singleton call as stopRecognize but it leaves chatRunning unchanged.
        SherpaAsrManager.getInstance().stopRecognition()
    }

    internal fun renderGoneClear() {
        ExtLog.dAIChat("渲染进程崩溃,执行清除")
        // Stops recognition, jobs and keywords without taking chatLock and without destroying the
        // managers.
        stopRecognize()
        cancelAIChat()
        stopKeywords()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the shared recognizer and the stream manager under the lock, so no chatStart
        // can restart them partway.
        synchronized(chatLock) {
            cancelAIChat()
            SherpaAsrManager.getInstance().destroy()
            chatRunning = false
            streamManager.destroy()
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Cancels setKeywordConfig and stream jobs on jsCoroutine. Jobs on the web view's
        // lifecycle scope are not touched here.
        jsCoroutine.cancelChildren()
        streamManager.release()
    }

    /**
     * Declared last but initialized during construction, before any bridge call can reach
     * postEventMessage.
     */
    private val terminalConflictEvents = setOf(
        chatAudioReady,
        chatAnswerCategory, chatCompleted
    )

    var asrTestContent: String = ""
    private fun testAsr(): Boolean {
        return false
    }
}
