/*
 * Runs an embedded coding tool inside a WoodWebView through a single WoodToolsManager that init
 * builds once, with user data, a cookie, two listeners and a resource interceptor. loadWork and
 * reloadWork then load content into it. Load results, session events and orientation changes come
 * back through the listener objects and are re-posted to the main-thread handler before they reach
 * the ToolsCallback, the ButtonCallback or a one-shot reset callback. The isLoadComplete flag
 * gates saving and decides whether sidebar buttons are sent now or replayed when loading finishes.
 * After each successful load the AI match time limit is fetched, and checkRegexpResult races the
 * tool's regex check against a TimeoutRunnable that uses that limit. destroy clears this shared
 * state so a later init builds a fresh manager.
 */
package com.melberix.lunar.coursemodule.utils.cpp

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.utils.ButtonCallback
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.coursemodule.utils.CMToolsWorkType
import com.melberix.lunar.coursemodule.utils.PerformanceTracker
import com.melberix.lunar.coursemodule.utils.ToolsCallback
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.TimeoutRunnable
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.toolssdk.cpp.consts.ConstCppEvent
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpReqData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButton
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback
import com.prinetia.xzz.http.RetrofitManager
import org.json.JSONObject

/** CPP 工具助手 */
object CppToolsHelper : DefaultLifecycleObserver {

    // 蘑菇云WebView
    private var toolsWebView: WoodWebView? = null
    // 蘑菇云事件回调
    private var toolsCallback: ToolsCallback? = null
    // 自定义按钮回调
    private var buttonCallback: ButtonCallback? = null
    // 对外工具管理类
    private var cppToolsManager: WoodToolsManager? = null

    // 左侧按钮点击回调，用于设置 CPP 工具的左侧按钮
    private var leftBarCallback: ((Int, String?) -> Unit)? = null
    // 左侧按钮
    private var leftItems: List<SidebarButton>? = null

    // 蘑菇云工具加载是否完成
    var isLoadComplete = false
        /**
         * Only this object writes the flag. It becomes true inside the block posted by
         * toolLoadDidFinish and false again in init and destroy. saveWork and setLeftBar read it.
         */
        private set
    /**
     * Holds the time in milliseconds of the last sidebar click that debounce let through. It
     * starts at 0, so the first click always passes.
     */
    private var lestDebounceTime = 0L // 上次防抖时间

    private var workName: String? = null
    /**
     * These hold the values of the last loadWork call, so the render-gone listener can reload the
     * same content and tracing and logs can include them. saveWork replaces workId with the id of
     * a successful save.
     */
    private var workId: String? = null
    private var workUrl: String? = null
    private var courseUrl: String? = null
    private var toolsWorkType: CMToolsWorkType? = null

    // 指定主线程
    private val mainHandler = Handler(Looper.getMainLooper())

    // 重置回调
    private var resetCallback: ((Boolean) -> Unit)? = null

    // AI 学伴检测限制时长
    private var aiMatchTimeLimitMs: Long? = null // 毫秒
    /**
     * Holds the pending timeout of the regex check in flight. At most one exists, because
     * startExecuteRegExp removes the previous one before posting a new one.
     */
    private var timeoutRunnable: TimeoutRunnable? = null

    // 公共接口
    private val commonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**
     * Receives load and session callbacks from the manager. Each branch hands its callback work to
     * mainHandler, so ToolsCallback and ButtonCallback are invoked on the main thread.
     */
    private val sessionListener = object : CMToolSessionListener {

        override fun toolLoadDidStart() {
        }

        override fun toolLoadDidFinish() {
            PerformanceTracker.stopTracing(getToolsTypeStr(toolsWorkType), true, workId = workId, webUrl = workUrl, courseUrl = courseUrl)
            // Inside the posted block the flag is set first. Then the sidebar buttons that
            // setLeftBar stored during loading are sent, then loadSuccess fires, and last the
            // regex time limit is fetched with a callback that ignores the value.
            getHandler().post {
                isLoadComplete = true
                leftItems?.let { setToolsLeftBar(it, leftBarCallback) } // 设置左侧按钮

                toolsCallback?.loadSuccess()

                refreshAIMatchTimeLimit { } // 获取配置信息
            }
            // This runs immediately rather than in the posted block, so a reloadWork callback can
            // fire before isLoadComplete turns true.
            onResetResult(true)
        }

        override fun toolLoadDidFail(toolsError: IResult<ToolsError>, e: Exception?) {
            PerformanceTracker.stopTracing(
                getToolsTypeStr(toolsWorkType), false, GsonUtil.parseGson(toolsError),
                workId = workId, webUrl = workUrl, courseUrl = courseUrl, exceptionMsg = e?.message
            )
            getHandler().post {
                // A failure after a load has completed, such as during reloadWork, is not reported
                // through loadFail. Only the reset callback receives false.
                if (!isLoadComplete) {
                    toolsCallback?.loadFail(toolsError.status, toolsError.toString())
                }
            }
            onResetResult(false)
        }

        override fun toolSessionEvent(arg: ToolsEvent) {
            // Sidebar clicks are debounced before they are mapped to ButtonCallback. Every event,
            // including those clicks, is still forwarded to sessionEvent.
            getHandler().post {
                // 左侧按钮点击事件
                if (arg.name == ConstCppEvent.SIDEBAR_BUTTON_CLICK) {
                    debounce { processButtonEvent(arg) }
                }
                toolsCallback?.sessionEvent(arg)
            }
        }
    }

    private val orientationListener = object : CMToolsOrientationChangeListener {

        override fun changeOrientation(deviceOption: DeviceOption?) {
            if (deviceOption != null) {
                getHandler().post {
                    // An orientation of 0 reports vertical and any other value reports horizontal.
                    // A null DeviceOption is dropped.
                    val isVertical = 0 == deviceOption.orientation
                    toolsCallback?.changeOrientation(isVertical)
                }
            }
        }
    }

    /** 获取 mainHandler */
    fun getHandler(): Handler {
        return mainHandler
    }

    /**
     * @param context Context
     * @param toolsWebView 蘑菇云自定义 WebView
     * @param enableSafeAreaTopBarHeight 是否开启安全区内顶部栏的高度
     * @param toolsCallback 蘑菇云事件回调
     */
    fun init(context: Context, toolsWebView: WoodWebView?, enableSafeAreaTopBarHeight: Boolean, toolsCallback: ToolsCallback?): CppToolsHelper {
        // Tracing restarts on every call, even when the early return below reuses the existing
        // manager.
        PerformanceTracker.startTracing()
        // Later init calls before destroy do nothing else. The new WebView and callback are
        // ignored, and the first ones stay in effect.
        if (cppToolsManager != null) return this
        this.toolsWebView = toolsWebView
        this.toolsCallback = toolsCallback
        this.isLoadComplete = false
        val userToken = MelbeRixHelper.accountToken
        val userId = MelbeRixHelper.userId
        val nickname = MelbeRixHelper.getCachedUserInfo()?.nickname
        cppToolsManager = WoodToolsManager.Builder()
            .setContext(context)
            .setToolsWebView(toolsWebView)
            .setUserData(UserData(userToken, userId, nickname))
            .setToolsData(ToolsData("TANYUE_CPP"))
            .setCookie(CppCookieData(userToken, ".app-host.example"))
            .setSessionListener(sessionListener)
            .setOrientationListener(orientationListener)
            .enableSafeAreaTopBarHeight(enableSafeAreaTopBarHeight)
            // 设置自定义资源拦截处理器
            .setWebViewInterceptCallback(object : WebViewShouldInterceptRequestCallback {

                // Every resource request from the tool's WebView is delegated to
                // InterceptRequestHelper.
                override fun getResponse(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    return InterceptRequestHelper.handShouldInterceptRequest(view, request)
                }
            })
            .build()
        // 渲染进程退出时重新加载作品
        cppToolsManager?.setRenderGoneListener {
            CMLog.createCustomLog()
                .addIndex("workId", workId)
                .addIndex("workUrl", workUrl)
                .addIndex("courseUrl", courseUrl)
                .commitLogAndException("CppToolsHelper", "renderGoneListenerInvoke")
            loadWork(workId, workUrl, courseUrl)
        }
        return this
    }

    /**
     * 转发 onActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cppToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * [调用 init 后调用才有效]
     */
    fun loadWork(workId: String? = null, workUrl: String? = null, courseUrl: String? = null) {
        // The ids are stored before loading so the render-gone listener and the tracing calls in
        // sessionListener refer to this content. Without a manager, the call only stores and logs.
        this.workId = workId
        this.workUrl = workUrl
        this.courseUrl = courseUrl
        val toolsTypeStr = getToolsTypeStr(toolsWorkType)
        CMLog.createCustomLog()
            .addIndex("workId", workId)
            .addIndex("workUrl", workUrl)
            .addIndex("courseUrl", courseUrl)
            .commitLogAndException(toolsTypeStr, "加载${toolsTypeStr}作品")
        cppToolsManager?.loadUrl(workId, workUrl, courseUrl)
    }

    /** 重新加载原工具 */
    fun reloadWork(courseUrl: String?, loadCallback: (Boolean) -> Unit) {

        CMLog.createCustomLog().addIndex("courseUrl", courseUrl).commitLogAndException(getToolsTypeStr(toolsWorkType), "重新加载")
        // With a null courseUrl the call only logs, and loadCallback is never invoked. Otherwise
        // the callback waits for the next toolLoadDidFinish or toolLoadDidFail.
        if (courseUrl != null) {
            resetCallback = loadCallback
            cppToolsManager?.loadWorkByWorkUrl(courseUrl)
        }
    }

    /**
     * Fires the pending reset callback at most once and then clears it, so later load events, such
     * as a render-gone reload, don't call it again.
     */
    private fun onResetResult(loadResult: Boolean) {
        resetCallback?.invoke(loadResult)
        resetCallback = null
    }

    /**
     * [调用 init 后调用才有效]
     * 保存作品
     */
    fun saveWork(workName: String?, callback: ((SaveWorkResult?) -> Unit)?) {
        // Before loading completes, the callback receives null at once and the tool is not
        // contacted.
        if (!isLoadComplete) {
            callback?.invoke(null)
            return
        }
        // workId takes a valid returned id, so a later reload after render loss
        // uses the saved work.
        cppToolsManager?.saveWork(null, workName, { saveWorkResult ->
            // 保存成功
            if (saveWorkResult != null && (saveWorkResult.work_id?.toIntOrNull() ?: 0) > 0) {
                workId = saveWorkResult.work_id
                callback?.invoke(saveWorkResult)
            } else {
                // work_id 无效
                callback?.invoke(null)
            }
        }, { _, _ ->
            callback?.invoke(null)
        })
    }

    /**
     * 分享作品，内部自动调用保存作品
     */
    fun shareWork(workName: String?, callback: ((SaveWorkResult?) -> Unit)?) {
        // Sharing goes through saveWork and so inherits its isLoadComplete check. Only a saved
        // result with a valid work_id reaches shareWork, and every failure path returns null.
        saveWork(workName) {
            if (it != null) {
                cppToolsManager?.shareWork(it.work_id, 8, { shareWorkResult ->
                    callback?.invoke(shareWorkResult)
                }, { _, _ -> callback?.invoke(null) })
            } else {
                callback?.invoke(null)
            }
        }
    }

    /**
     * 获取元素在屏幕中的像素点位置
     *
     * @param type 按钮类型
     * @param resultCallback 回调
     */
    fun getButtonLocation(type: CMButtonType, resultCallback: (Rect) -> Unit) {
        // The Rect is built from x, y, x + w and y + h, each passed through ScreenUtils.dp2px. A
        // null rect or an error leaves resultCallback uncalled.
        cppToolsManager?.getSidebarButtonRect(
            id = type.getTargetId(),
            {
                it?.run {
                    resultCallback(
                        Rect(
                            ScreenUtils.dp2px(x), ScreenUtils.dp2px(y),
                            ScreenUtils.dp2px(x + w), ScreenUtils.dp2px(y + h)
                        )
                    )
                }
            },
            { _, _ -> }
        )
    }

    /**
     * 获取按钮目标ID
     *
     * @return String
     */
    private fun CMButtonType.getTargetId(): String {
        // Because the when is used as the return value, it must cover every CMButtonType, so each
        // new type has to be given a target id here.
        return when (this) {
            CMButtonType.COMPLETE -> "button_complete"
            CMButtonType.VIEW_BACK -> "button_view_back"
            CMButtonType.TIPS -> "button_tips"
            CMButtonType.RUN -> "RunnerBtn"
            CMButtonType.STAGE_ON -> "OpenBlocksMode"
            CMButtonType.STAGE_OFF -> "CloseBlocksMode"
            CMButtonType.HELP -> "button_help"
            CMButtonType.PYTHON_PLAY -> "button_play"
        }

    }

    /**
     * 设置左侧按钮
     *
     * @param showExit 添加退出按钮
     * @param showReturn 添加返回按钮
     * @param showComplete 显示提交按钮
     * @param showViewBack 显示回看按钮
     * @param showTips 显示TIPS按钮
     * @param leftBarCallback 点击按钮回调
     * @return CppToolsHelper
     */
    fun setLeftBar(showExit: Boolean, showReturn: Boolean, showComplete: Boolean, showViewBack: Boolean, showTips: Boolean, leftBarCallback: ((Int, String?) -> Unit)?): CppToolsHelper {
        // Items are added in the fixed order exit, return, complete, view-back, tips. Their ids
        // must match the strings that processButtonEvent switches on.
        val items = mutableListOf<SidebarButton>()
        if (showExit) {
            items.add(SidebarButton("https://static.app-host.example/444/1692878888919ic_more@3x.png", "button_exit", "button_exit"))
        }
        if (showReturn) {
            items.add(SidebarButton("https://static.app-host.example/444/1692878888919ic_more@3x.png", "button_return", "button_return"))
        }
        if (showComplete) {
            items.add(SidebarButton("https://static.app-host.example/444/1735889681594ic_complete.png", "button_complete", "button_complete"))
        }
        if (showViewBack) {
            items.add(SidebarButton("https://static.app-host.example/444/1735889683462ic_play.png", "button_view_back", "button_view_back"))
        }
        if (showTips) {
            items.add(SidebarButton("https://static.app-host.example/444/1735889683727ic_tips.png", "button_tips", "button_tips"))
        }
        // The list and callback are stored so toolLoadDidFinish can apply them if the tool is
        // still loading. Once loading is complete they are sent immediately, and a later call
        // replaces both.
        leftItems = items
        this.leftBarCallback = leftBarCallback
        if (isLoadComplete) {
            setToolsLeftBar(items, leftBarCallback)
        }
        return this
    }

    /**
     * 蘑菇云设置左侧按钮
     */
    private fun setToolsLeftBar(items: List<SidebarButton>, callback: ((Int, String?) -> Unit)?) {
        // On success the callback receives (0, null). On failure it receives the tool's code and
        // message.
        cppToolsManager?.setSidebarButtons(items, { callback?.invoke(0, null) }, { src, msg -> callback?.invoke(src, msg) })
    }

    /**
     * 左侧按钮点击回调
     *
     * @param arg ToolsEvent
     */
    private fun processButtonEvent(arg: ToolsEvent) {
        // The id is read from the event payload. A null payload or an id without a case is
        // ignored. Clicks go to buttonCallback, not to leftBarCallback.
        when (arg.value?.get("id")) {
            "button_exit" -> buttonCallback?.onExit()
            "button_return" -> buttonCallback?.onReturn()
            "button_complete" -> buttonCallback?.onComplete()
            "button_view_back" -> buttonCallback?.onViewBack()
            "button_tips" -> buttonCallback?.onTips()
            else -> {}
        }
    }

    /**
     * 按钮去抖
     *
     * @param interval 间隔
     * @param action 事件
     */
    private fun debounce(interval: Long = 1000, action: () -> Unit) {
        // With the default interval of 1000 ms, take clicks at 5000 and 5800 ms. The first runs
        // and records 5000. The second is dropped because 800 is not above 1000. A click at 6001
        // runs. Dropped clicks don't move the timestamp.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lestDebounceTime > interval) {
            lestDebounceTime = currentTimeMillis
            action()
        }
    }

    /**
     * 设置本公司业务自定义的按钮事件回调
     */
    fun setButtonCallback(buttonCallback: ButtonCallback?): CppToolsHelper {
        this.buttonCallback = buttonCallback
        return this
    }

    // 设置正则表达式匹配规则
    fun setRegExpRule(regExpConfigJson: String?) {
        // A null rule becomes an empty string, so the key is always sent. The results of success
        // and failure are ignored.
        val optionMap = mapOf("regExpConfigJson" to (regExpConfigJson ?: ""))
        setConfigurations(optionMap, { }, { _, _ -> })
    }

    // 设置学伴检测时需要的课程信息
    fun setCourseInfo(courseInfoMap: HashMap<String, String>) {
        // Exactly these nine keys are sent, each defaulting to an empty string. Any other entries
        // in courseInfoMap are left out.
        val courseInfo = JSONObject(
            mapOf(
                "package_id" to (courseInfoMap["package_id"] ?: ""),
                "package_name" to (courseInfoMap["package_name"] ?: ""),
                "term_id" to (courseInfoMap["term_id"] ?: ""),
                "course_id" to (courseInfoMap["course_id"] ?: ""),
                "course_name" to (courseInfoMap["course_name"] ?: ""),
                "link_id" to (courseInfoMap["link_id"] ?: ""),
                "link_name" to (courseInfoMap["link_name"] ?: ""),
                "step_id" to (courseInfoMap["step_id"] ?: ""),
                "step_name" to (courseInfoMap["step_name"] ?: "")
            )
        )
        val optionMap = mapOf("courseInfo" to courseInfo)
        setConfigurations(optionMap, { }, { _, _ -> })
    }

    /**
     * 进行学伴检测
     *
     * @param autocorrect 是否自动纠错
     * @param manual 是否用户手动点击
     * @param checkCallback 结果回调
     */
    fun checkRegexpResult(autocorrect: Boolean, manual: Boolean, checkCallback: (CppExecuteRegExpRspData?) -> Unit) {
        // The limit is known only after refreshAIMatchTimeLimit has succeeded following a load.
        // Until then, and after destroy, the check returns null immediately.
        val timeLimit = aiMatchTimeLimitMs ?: 0L
        if (timeLimit <= 0) {
            CMLog.createCustomLog().commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测没有超时时长")
            checkCallback.invoke(null)
            return
        }
        startExecuteRegExp(autocorrect, manual, timeLimit, checkCallback)
    }

    private fun startExecuteRegExp(autocorrect: Boolean, manual: Boolean, timeoutTime: Long, checkCallback: (CppExecuteRegExpRspData?) -> Unit) {
        // Any earlier pending timeout is cancelled first, so it can no longer fire its timeout
        // callback.
        removeTimeoutRunnable()
        val startTime = System.currentTimeMillis()
        // The result handlers pass the same startTime to isWaiting, which ties the timeout check
        // to this request.
        val runnable = TimeoutRunnable(startTime, {
            CMLog.createCustomLog().commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测超时")
            checkCallback.invoke(null)
            removeTimeoutRunnable()
        })
        // The timeout is posted before executeRegExp, so a result that arrives early still finds
        // timeoutRunnable set. For example, a fetched limit of 5 seconds becomes a delay of 5000
        // ms.
        getHandler().postDelayed(runnable, timeoutTime)
        timeoutRunnable = runnable
        cppToolsManager?.executeRegExp(
            CppExecuteRegExpReqData(autocorrect, if (manual) 1 else 0, 1),
            { data ->
                if (timeoutRunnable?.isWaiting(startTime) == true) {
                    // Whichever of the result, the error or the timeout comes first sets
                    // timeoutRunnable to null. The `== true` checks then fail for later arrivals,
                    // and they take the ignore branches that only log.
                    removeTimeoutRunnable()
                    CMLog.createCustomLog().addIndex("检测结果", GsonUtil.parseGson(data)).commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测成功")
                    checkCallback.invoke(data)
                } else {
                    CMLog.createCustomLog().addIndex("检测结果", GsonUtil.parseGson(data)).commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测成功时忽略")
                }
            },
            { code, message ->
                if (timeoutRunnable?.isWaiting(startTime) == true) {
                    removeTimeoutRunnable()
                    CMLog.createCustomLog()
                        .addIndex("errorCode", "$code").addIndex("message", "$message")
                        .commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测失败")
                    checkCallback.invoke(null)
                } else {
                    CMLog.createCustomLog()
                        .addIndex("errorCode", "$code").addIndex("message", "$message")
                        .commitLogAndException(getToolsTypeStr(toolsWorkType), "学伴检测失败时忽略")
                }
            }
        )
    }

    // 设置配置信息
    fun setConfigurations(optionMap: Map<String, Any>, success: () -> Unit, failed: (Int, String?) -> Unit) {
        // The call is forwarded unchanged. Without a manager, neither success nor failed is
        // called.
        cppToolsManager?.setConfigurations(optionMap, success, failed)
    }

    override fun onStop(owner: LifecycleOwner) {
        // This and onDestroy run only while the object is registered as an observer on a
        // Lifecycle.
        cppToolsManager?.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /** 释放 WebView 和 DSBridge */
    fun destroy() {
        // Errors from the manager's teardown are swallowed, so the state below is always reset and
        // init can build a new manager.
        runCatching {
            cppToolsManager?.destroy()
        }
        cppToolsManager = null

        // A pending regex timeout is cancelled so it cannot call back after destroy.
        removeTimeoutRunnable()
        workName = null
        workId = null
        workUrl = null
        courseUrl = null
        isLoadComplete = false
        toolsWebView = null
        leftItems = null
        leftBarCallback = null
        buttonCallback = null
        toolsCallback = null
        aiMatchTimeLimitMs = null
    }

    private fun removeTimeoutRunnable() {
        // Removal and clear run inside runCatching. The field is cleared outside it, so it ends up
        // null even if they throw.
        runCatching {
            timeoutRunnable?.let {
                getHandler().removeCallbacks(it)
                it.clear()
            }
        }
        timeoutRunnable = null
    }

    /** 运行程序 */
    fun runStage(isRun: Boolean) {
        // The run or stop message goes straight to the WebView captured by init, without any
        // isLoadComplete check.
        CppToolMessageUtil.runStage(toolsWebView, isRun)
    }

    // 刷新学伴检测配置信息
    private fun refreshAIMatchTimeLimit(callback: (Long?) -> Unit) {
        cppToolsManager?.getAiMatchTimeLimit(null) { result ->
            val timeLimit = if (result.isSuccess) result.timeLimitField else null
            if (timeLimit != null) {
                aiMatchTimeLimitMs = timeLimit.toLong() * 1000
                callback(aiMatchTimeLimitMs)
            } else {
                CMLog.createCustomLog()
                    .addIndex("message", GsonUtil.parseGson(result))
                    .commitLogAndException(getToolsTypeStr(toolsWorkType), "getAIMatchTimeLimit失败")
                callback(null)
            }
        }
    }


    private fun getToolsTypeStr(cmToolsWorkType: CMToolsWorkType?): String {
        return "Tart"
    }
}
