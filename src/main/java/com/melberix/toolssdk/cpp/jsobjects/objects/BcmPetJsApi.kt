/*
 * Connects web calls in the "bcmpet" namespace to one shared full-screen emoji video controller.
 * setEmotionConfig caches the default video and placeholder image. show stores the request's
 * handler, its blocking flag and a 10-second timeout under the request id, then either hands the
 * item to the running player or installs callbacks and starts a new one. The player callbacks
 * later answer each request once, and completeHandler is the single exit: it cancels the timer,
 * removes both map entries and posts the JSON reply on the main thread, so later events for an
 * answered id find nothing to complete.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.fullemoji.video.VideoItem
import com.melberix.toolssdk.evolving.android.fullemoji.video.VideoPlayerCallback
import com.melberix.toolssdk.evolving.android.fullemoji.video.VideoPlayerController
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSILogEvent
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.FullEmojiConfigData
import com.melberix.toolssdk.model.dsbridge.pet.FullEmojiItemData
import com.melberix.toolssdk.model.dsbridge.pet.LoadFullEmojiAssets
import com.melberix.toolssdk.model.dsbridge.pet.ShowFullEmojiData
import com.melberix.toolssdk.model.dsbridge.pet.ShowFullEmojiResult
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.ExtLogFeature2
import org.json.JSONObject

/**
 * 全屏表情
 */
class BcmPetJsApi(val toolsWebView: IToolsWebView?) : BcmPetChat(toolsWebView) {
    /**
     * Appears in every log line as "[bcmpet.method]", built from getNameSpace().
     */
    override fun getNameSpace(): String = "bcmpet"

    /**
     * Log feature tag passed to CTLog and to handleJSIResult / handleJsiExecuteException.
     */
    private val tag = ExtLogFeature2.FULL_EMOJI
    /**
     * 获取视频播放器实例
     */
    val videoController: VideoPlayerController
        get() = VideoPlayerController.instance

    /**
     * 主线程 Handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 待处理的 JSI 回调 Map（key = video id，保证每个请求有独立 handler）
     */
    private val pendingHandlers = ConcurrentHashMap<String, CTCompletionHandler<String?>>()

    /**
     * 记录每个请求的 block 标志，供 callback 决定是否处理
     */
    private val blockingMap = ConcurrentHashMap<String, Boolean>()

    /**
     * 请求超时兜底：避免 Web 端等待一个始终不会结束的表情视频请求。
     */
    private val requestTimeoutMap = ConcurrentHashMap<String, Runnable>()

    /**
     * Web 设置的默认表情配置缓存
     */
    private var defaultEmotionConfig: FullEmojiItemData? = null

    /**
     * 播放器是否正在显示
     */
    private var isPlayerShowing = false

    /**
     * Parses the config, stores the default emotion and hands the controller a default video item
     * and a placeholder image. It then replies with a success body of true. A parse failure goes
     * to the catch block, and a null result from Gson is answered with code 7053.
     */
    @JavascriptInterface
    fun setEmotionConfig(msg: Any, handler: CTCompletionHandler<String?>) {
        // 获取方法名：取调用栈中第一个属于本包、且不是基类或辅助方法的栈帧
        val prefix = javaClass.name.substringBefore(javaClass.simpleName)
        // Takes the first stack frame whose class shares this class's package prefix and is not
        // the base class, a nested or lambda class (no "$"), or one of the listed helpers. That
        // frame is normally this method, so mName becomes "setEmotionConfig"; with no match it is
        // "unknown".
        val caller = Throwable().stackTrace.firstOrNull {
            val cn = it.className
            val mn = it.methodName
            cn.startsWith(prefix) && cn != CppBaseJsApi::class.java.name && !cn.contains("$") &&
                mn != "getMethodName" && mn != "jiHandle" && mn != "jiHandleAsync" &&
                mn != "parseParams" && mn != "invokeSuspend" && mn != "jsiAsyncSuccess" &&
                mn != "jsiSuccess" && mn != "jsiIgnore"
        }
        val mName = caller?.methodName ?: "unknown"
        try {
            // 解析参数，解析失败时抛出类型转换异常，交由异常处理
            val bean: FullEmojiConfigData? = runCatching {
                // A String payload is used as it is; anything else must be a JSONObject, or the
                // cast throws inside runCatching.
                val json = if (msg is String) msg else (msg as JSONObject).toString()
                gson().fromJson(json, FullEmojiConfigData::class.java)
            }.getOrElse { JSONObject() as FullEmojiConfigData }
            // p is only used for logging and the trace event, so a null bean becomes an empty
            // string here.
            val p = bean?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${getNameSpace()}.$mName]方法", "参数:$p")

            addTraceEventParams("ct_sdk_full_emoji_config", p)

            // Reached only when Gson returns null without throwing; code 7053 is sent at once and
            // nothing reaches the controller.
            if (bean == null) {
                // JSON 解析失败
                handler.complete(gson().toJson(IResult<Any?>(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$mName]执行失败,json解析失败")
                return
            }

            // Overwrites any earlier cache, including with null when the new config has no default
            // emotion.
            defaultEmotionConfig = bean.defaultEmotion

            bean.defaultEmotion?.let { emotion ->
                if (!emotion.url.isNullOrEmpty()) {
                    // Default video: muted unless muted is false, volume is volumeLevel as a float
                    // or 1.0, and tag is the emotion name; an empty or missing url skips it, so
                    // the controller keeps whatever default it had.
                    val item = VideoItem.fromUrl(
                        url = emotion.url,
                        isDefaultVideo = true,
                        tag = bean.defaultEmotion?.name,
                        muted = bean.muted ?: true,
                        volume = bean.volumeLevel?.toFloat() ?: 1.0f,
                    )
                    videoController.setDefaultVideo(item)
                    ExtLog.dFullEmoji("设置默认表情视频: url=${emotion.url}, name=${bean.defaultEmotion?.name}")
                }
            }

            // Called even when placeholderImg is null, so the new config's value always replaces
            // the controller's placeholder.
            videoController.setPlaceholderImg(bean.placeholderImg)
            bean.placeholderImg?.let {
                ExtLog.dFullEmoji("设置表情占位图: length=${it.length}")
            }

            handleJSIResult(
                result = Result.success(JSIResult.Body(true)),
                handler = handler,
                logTag = tag,
                methodName = mName,
            )
        } catch (e: Exception) {
            // Turns any exception, including the cast failure above, into the error reply for this
            // method.
            handleJsiExecuteException(
                handler,
                mName,
                tag,
                e,
            )
        }
    }

    /**
     * 显示在原生展示全屏表情动效
     *
     * 根据 msg 中的 block 标志区分两种模式：
     * - block=true（阻塞式）：通过 videoController.playBlocking() 入队串行播放
     * - block=false（非阻塞式）：通过 videoController.playNonBlocking() 播放
     *
     * @param msg JSI 请求参数 JSON
     * @param handler JSI 异步回调处理器
     */
    @JavascriptInterface
    fun show(msg: Any, handler: CTCompletionHandler<String?>) {
        // 获取方法名：取调用栈中第一个属于本包、且不是基类或辅助方法的栈帧
        val prefix = javaClass.name.substringBefore(javaClass.simpleName)
        // Same stack walk as in setEmotionConfig; here mName normally resolves to "show".
        val caller = Throwable().stackTrace.firstOrNull {
            val cn = it.className
            val mn = it.methodName
            cn.startsWith(prefix) && cn != CppBaseJsApi::class.java.name && !cn.contains("$") &&
                mn != "getMethodName" && mn != "jiHandle" && mn != "jiHandleAsync" &&
                mn != "parseParams" && mn != "invokeSuspend" && mn != "jsiAsyncSuccess" &&
                mn != "jsiSuccess" && mn != "jsiIgnore"
        }
        val mName = caller?.methodName ?: "unknown"
        try {
            // 解析参数，解析失败时抛出类型转换异常，交由异常处理
            val bean: ShowFullEmojiData? = runCatching {
                val json = if (msg is String) msg else (msg as JSONObject).toString()
                gson().fromJson(json, ShowFullEmojiData::class.java)
            }.getOrElse { JSONObject() as ShowFullEmojiData }
            val p = bean?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${getNameSpace()}.$mName]方法", "参数:$p")

            addTraceEventParams("ct_sdk_full_emoji_show_trigger", p)

            if (bean == null) {
                // JSON 解析失败
                handler.complete(gson().toJson(IResult<Any?>(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$mName]执行失败,json解析失败")
                return
            }

            val url = bean.url
            val id = bean.id
            // A missing block flag means blocking mode.
            val isBlocking = bean.block ?: true

            // Both id and url are required; a null id is reported as "empty" in the failure body,
            // and JSIExecuteFail 7050 goes to the catch block below.
            if (id.isNullOrEmpty() || url.isNullOrEmpty()) {
                val fail = ShowFullEmojiResult.getFail(id ?: "empty")
                throw JSIExecuteFail(
                    7050,
                    "web给的参数异常",
                    fail,
                    JSILogEvent(
                        "ct_sdk_full_emoji_show_trigger",
                        false to "web给的参数异常",
                    ),
                )
            }

            // 构建 VideoItem
            val item = VideoItem.fromUrl(
                url = url,
                isDefaultVideo = false,
                tag = bean.name,
                id = id,
                volume = bean.volumeLevel?.toFloat() ?: 1.0f,
                muted = bean.mute ?: false,
                loopDefault = bean.loopDefault ?: true,
                isBlocking = isBlocking,
                playMode = if (bean.asyncWaitPlaybackEndCallBack == true) 1 else 0,
            )

            // 获取当前 Context
            val context = toolsWebView?.viewContext
            // Checked before anything is registered, so a failure here leaves no pending handler
            // or timer behind.
            if (context == null) {
                val fail = ShowFullEmojiResult.getFail(id)
                throw JSIExecuteFail(
                    7003,
                    "context为空,无法执行",
                    fail,
                    JSILogEvent(
                        "ct_sdk_full_emoji_show_trigger",
                        false to "context为空,无法执行",
                    ),
                )
            }

            // 注册回调到 Map
            pendingHandlers[id] = handler
            // The maps must be filled before playback, because every callback finds the request by
            // id; a repeated id replaces the earlier handler and restarts its timer.
            blockingMap[id] = isBlocking
            // Starts the 10-second fallback, which the first onVideoStart for this id cancels.
            scheduleEmojiRequestTimeout(item)
            CTLog.vFullEmoji("show(): 已登记请求 id=$id, block=$isBlocking, playMode=${item.playMode}, pendingCount=${pendingHandlers.size}")

            // 通过控制器播放
            if (isPlayerShowing && videoController.isHostBound) {
                // The running player is reused only while the flag is set and the controller still
                // has a bound host; otherwise a fresh player is started.
                if (isBlocking) {
                    ExtLog.dFullEmoji("请求播放表情(阻塞式): url=${url}, name=${bean.name}, id=$id")
                    videoController.playBlocking(item)
                } else {
                    ExtLog.dFullEmoji("请求播放表情(非阻塞式): url=${url}, name=${bean.name}, id=$id")
                    videoController.playNonBlocking(item)
                }
            } else {
                // 当前没有播放器在显示，启动新的播放器
                ExtLog.dFullEmoji("启动/重启播放器, block=$isBlocking, isShowing=$isPlayerShowing, isBound=${videoController.isHostBound}")
                // The callback is installed before start so the first events of the new player
                // reach this object's maps.
                setupCallback()
                videoController.start(context, item)
                isPlayerShowing = true
            }

            // No answer for the request is sent here; completeHandler sends it later from a player
            // callback or the timeout.
            handleJSIResult(
                result = Result.success(JSIResult.IgnoreReturn),
                handler = handler,
                logTag = tag,
                methodName = mName,
            )
        } catch (e: Exception) {
            // Covers the 7050 and 7003 failures thrown above as well as parse errors.
            handleJsiExecuteException(handler, mName, tag, e)
        }
    }

    /**
     * Preloads every non-null emotion url when a view context exists; without a context or with no
     * emotions it only replies. It always answers 2000/true, and msg must be a JSONObject.
     */
    @JavascriptInterface
    fun loadAssets(msg: Any, handler: CTCompletionHandler<String?>) {
        val obj = msg as JSONObject
        val bean = gson().fromJson(obj.toString(), LoadFullEmojiAssets::class.java)
        ExtLog.dFullEmoji("web通知原生加载资源:$bean")

        val context = toolsWebView?.viewContext
        if (context != null) {
            bean.emotions?.takeIf { it.isNotEmpty() }?.let { emotions ->
                val urls = emotions.mapNotNull { it.url }
                videoController.preloadAssets(context, urls)
            }
        }

        // 通知 Web 端已完成
        handler.complete(gson().toJson(IResult(2000, true)))
    }

    /**
     * Always answers 2000/true and records the hide trace, even when no player was showing.
     */
    @JavascriptInterface
    fun hide(msg: Any, handler: CTCompletionHandler<String?>) {
        ExtLog.dFullEmoji("web通知原生隐藏表情:$msg")

        stopFullEmoji()

        // 通知 Web 端已完成
        handler.complete(gson().toJson(IResult(2000, true)))

        addTraceEventSuccess("ct_sdk_full_emoji_hide", null)
    }

    /**
     * Acts only while the flag is set. Pending show requests are not answered here; they wait for
     * the player callbacks or their timeouts.
     */
    fun stopFullEmoji() {
        if (isPlayerShowing) {
            videoController.stop()
            isPlayerShowing = false
            ExtLog.dFullEmoji("hide(): 已请求关闭表情播放器")
        }
    }

    /**
     * Replaces the controller's single callback each time a player is started, wiring its events
     * to the pending-request maps.
     */
    fun setupCallback() {
        videoController.setCallback(object : VideoPlayerCallback {

            override fun onVideoStart(item: VideoItem, index: Int) {
                ExtLog.dFullEmoji("表情开始播放: index=$index, tag=${item.tag}, id=${item.id}, url=${item.source}")
                // Items without an id have no request to answer.
                item.id?:return
                // Once playback starts, the request can no longer time out; only completion, error
                // or close answers it.
                cancelEmojiRequestTimeout(item.id,"started")
                // Non-blocking requests with playMode 0 are answered at start with a "playing"
                // result. For example, block=false without asyncWaitPlaybackEndCallBack gives
                // playMode 0 and a reply here, while block=false with it gives playMode 1 and a
                // reply on completion.
                if (blockingMap[item.id] == false && item.playMode < 1) {
                    completeHandler(true, item.id, ShowFullEmojiResult.getPlaying(item.id))
                }
            }

            override fun onVideoComplete(item: VideoItem, index: Int) {
                ExtLog.dFullEmoji("表情播放完成: index=$index, tag=${item.tag}, id=${item.id}")
                item.id?.let { id ->
                    val isBlocking = blockingMap[id] ?: true
                    if (isBlocking || item.playMode > 0) {
                        completeHandler(true, id, ShowFullEmojiResult.getSuccess(id))
                    }
                }
            }

            override fun onVideoError(item: VideoItem, index: Int, error: String?) {
                ExtLog.dFullEmoji("表情播放错误: index=$index, tag=${item.tag}, id=${item.id}, error=${error}")
                item.id?.let { id ->

                    if (error?.startsWith("interrupted") == true) {
                        // 播放被中断时按成功返回
                        completeHandler(
                            true,
                            id,
                            ShowFullEmojiResult.getSuccess(id),
                            "播放被打断:$error"
                        )
                    } else {
                        // Any other error answers the request with a failure result.
                        completeHandler(
                            false,
                            id,
                            ShowFullEmojiResult.getFail(id),
                            "播放失败:$error"
                        )
                    }
                }
            }

            override fun onQueueComplete() {
                ExtLog.dFullEmoji("表情队列播放完成，切换到默认表情")
            }

            override fun onDefaultVideoStart(item: VideoItem) {
                ExtLog.dFullEmoji("开始播放默认表情: tag=${item.tag}")
            }

            // 播放器真正关闭时，清理悬而未决的事件。
            override fun onPlayerClosed() {
                // isPendingShow set means a new show is taking over while the old host unbinds, so
                // the cleanup is skipped to keep the new request's handler.
                if (!videoController.isPendingShow) {
                    ExtLog.dFullEmoji("callback.onPlayerClosed(): 表情播放器真正关闭")
                    // Cleared so the next show starts a new player instead of reusing this one.
                    isPlayerShowing = false

                    val ids = pendingHandlers.keys.toList()
                    if (ids.isNotEmpty()) {
                        ExtLog.dFullEmoji("onPlayerClosed: 物理关闭，正在清理 ${ids.size} 个待处理任务")
                        for (id in ids) {
                            // Each pending request gets a success-status body, but the trace event
                            // records a failure with the reason "player closed".
                            completeHandler(
                                false,
                                id,
                                ShowFullEmojiResult.getSuccess(id),
                                "播放器关闭"
                            )
                        }
                    }
                    // Only the entries captured before the loop are removed, so requests registered
                    // while it ran keep their handlers.
                    pendingHandlers.keys.removeAll(ids.toSet())
                    blockingMap.keys.removeAll(ids.toSet())
                } else {
                    ExtLog.dFullEmoji("callback.onPlayerClosed(): 旧宿主解绑，但新表情请求正在进行中(pendingShow=true)，忽略此次清理逻辑以防误打断")
                }
            }

            // Forwards the change to onFullEmojiVisibilityChanged, which reports it to tmImpl.
            override fun onVisibilityChanged(isShow: Boolean) {
                // 全屏表情显示状态变化, 通知 ToolsManager
                onFullEmojiVisibilityChanged(isShow)
            }

            // User-initiated close: with a chat running it cancels the chat and sends bcmChatExit;
            // otherwise it sends bcmPetExit. Speech recognition stops in both cases.
            override fun manualClose() {
                // 手动关闭
                if (chatRunning) {
                    ExtLog.dAIChat("语音识别中,通知前端chat退出")
                    cancelAIChat()
                    toolsWebView?.tmImpl?.bcmChatExit()
                } else {
                    ExtLog.dAIChat("语音未识别中,通知前端运行退出")
                    toolsWebView?.toolsManager?.bcmPetExit()
                }
                // 手动关闭,停止语音识别
                ExtLog.dAIChat("手动关闭,停止语音识别")
                stopRecognize()
            }
        })
    }

    /**
     * 完成单个 handler，返回 JSI 响应
     */
    fun completeHandler(isSuccess: Boolean, id: String, result: ShowFullEmojiResult, failureReason: String? = null) {
        // Cancels the timer first so it cannot fire after the answer. Removing the entries makes a
        // second call for the same id a no-op, because the handler is then null.
        cancelEmojiRequestTimeout(id, "complete:${result.status}")
        val handler = pendingHandlers.remove(id)
        blockingMap.remove(id)
        if (handler != null) {
            val resp = IResult(2000, result)
            val json = gson().toJson(resp)
            ExtLog.dFullEmoji("jsi方法,结果[bcmpet.show]: $json, pendingCount=${pendingHandlers.size}")

            // Posted to the main looper so the reply is delivered on the main thread, whichever
            // thread called completeHandler.
            mainHandler.post {
                handler.complete(json)
            }

            // The result trace is recorded only when a handler was actually answered.
            addTraceEventCommon("ct_sdk_full_emoji_show_result", isSuccess, failureReason)
        }
    }

    /**
     * Skips items without an id and replaces any earlier timer for the same id. When it fires, the
     * runnable checks again whether the request is still pending. If it is, it reports
     * "request_timeout" to the controller and answers with a failure.
     */
    fun scheduleEmojiRequestTimeout(item: VideoItem) {
        val id = item.id ?: return
        cancelEmojiRequestTimeout(id, "reschedule")

        val timeout = Runnable {
            // The request may already have been answered without this timer being cancelled; then
            // only the map entry is dropped.
            if (!pendingHandlers.containsKey(id)) {
                requestTimeoutMap.remove(id)
                return@Runnable
            }
            ExtLog.dFullEmoji("表情请求超时: id=$id, tag=${item.tag}, block=${item.block}, playMode=${item.playMode}, pendingCount=${pendingHandlers.size}")
            videoController.notifyVideoError(item, "request_timeout")
            completeHandler(false, id, ShowFullEmojiResult.getFail(id), "播放超时")
        }

        requestTimeoutMap[id] = timeout
        // Delay in milliseconds: 10000, so 10 seconds after show registers the request.
        mainHandler.postDelayed(timeout, 10000L)
        CTLog.vFullEmoji("scheduleEmojiRequestTimeout: id=$id, timeoutMs=10000")
    }

    /**
     * No-op when the id has no timer. Otherwise it drops the entry and removes the runnable from
     * the main handler's queue.
     */
    fun cancelEmojiRequestTimeout(id: String, reason: String) {
        val timeout = requestTimeoutMap.remove(id) ?: return
        mainHandler.removeCallbacks(timeout)
        CTLog.vFullEmoji("cancelEmojiRequestTimeout: id=$id, reason=$reason")
    }

    /**
     * 全屏表情显示状态变化时，通知 ToolsManager
     */
    fun onFullEmojiVisibilityChanged(isShow: Boolean) {
        CTLog.vFullEmoji("全屏表情是否显示: visible=$isShow")
        // Passes the visibility flag together with the "fullEmoji" source to the tools manager.
        toolsWebView?.tmImpl?.onViewHierarchyChanged(isShow, "fullEmoji")
    }
    /**
     * When the app goes to the background, the web page gets a work-stop event; returning to the
     * foreground only runs the base behaviour.
     */
    override fun appForeground(isFront: Boolean) {
        super.appForeground(isFront)
        if(!isFront){
            ExtLog.dFullEmoji("通知前端app退到了后台")
            CppOnMessageCallWeb.postWorkStopEvent(toolsWebView)
        }

    }
    /**
     * After the base cleanup, the full-emoji player is also stopped.
     */
    override fun renderGoneClear() {
        super.renderGoneClear()
        stopFullEmoji()
    }

    /**
     * Cancels every remaining timer, iterating over a copy because each cancel removes its entry.
     * It then clears the placeholder and detaches the callback, leaving the shared controller
     * itself running.
     */
    @Throws(InterruptedException::class)
    override fun onDestroy() {
        super.onDestroy()
        // 取消所有请求超时
        requestTimeoutMap.keys.toList().forEach { cancelEmojiRequestTimeout(it, "destroy") }

        // 清除占位图缓存
        videoController.clearPlaceholderImg()
        // 清除回调（不销毁共享控制器）
        videoController.setCallback(null)
    }

    companion object

}
