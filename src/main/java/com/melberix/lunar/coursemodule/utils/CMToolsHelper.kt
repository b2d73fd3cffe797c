/*
 * Drives one creation-tool session through a CMToolsManager bound to a ToolsWebView, with
 * CMToolsWorkType choosing the tool. The expected order is setFromCourse and the hook setters
 * first, then init, then loadWork. init tears down any earlier manager but carries the hooks and
 * the course flag across. Session and orientation events are posted on the manager's handler,
 * where the load flag flips, the stored left bar is pushed, saved work ids are captured and button
 * presses are debounced into ButtonCallback. Requests that lack a manager or web view mostly do
 * nothing or report failure. Only destroy clears the state, since the lifecycle onDestroy does
 * nothing.
 */
package com.melberix.lunar.coursemodule.utils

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
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.data.ToolsSdkMediaCallback
import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil
import com.melberix.lunar.util.CmEditorUpdateManager
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority
import com.melberix.toolssdk.evolving.web.callnative.jsobs.CTJsObCommon
import com.melberix.toolssdk.jsapi.OnMessageJsApi
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.ConfigurationEvent
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.LeftBarItem
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.ToolsPageVisibleData
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.WorkCurrentGuideResult
import com.melberix.toolssdk.model.dsbridge.WorkGuideFinishResult
import com.melberix.toolssdk.utils.CTWorkUtils
import com.melberix.toolssdk.utils.NekoPostMessageManager
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback
import com.melberix.utils.util.CuUtils
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The value handed to ToolsData to choose which tool opens; NEKO maps to "KN", while
 * getToolsTypeStr gives the separate labels used in logs.
 */
fun CMToolsWorkType.getTypeValue() = when(this) {
    CMToolsWorkType.NEKO -> "KN"
    CMToolsWorkType.TANYUE_KN -> "TANYUE_KN"
    CMToolsWorkType.EXAMPLE -> "EXAMPLE"
    CMToolsWorkType.ROKI -> "ROKI"
}

/**
 * 创作工具sdk 在业务层调用发奥
 * handshouldInterceptRequest 与 onstop() 需要遵从创作工具sdk 注意开发
 * */
object CMToolsHelper : DefaultLifecycleObserver {
    // 工具sdk 核心类 统一在这里管理
    private var cmToolsManager: CMToolsManager? = null

    // 分辨是 KnTools 还是 Roki 工具
    private var toolsWorkType: CMToolsWorkType? = null

    // 创作工具加载状态
    private var isLoadComplete = false
    /**
     * True from the handler post in toolLoadDidFinish until the next init or destroy; saveWork and
     * setLeftBar depend on it.
     */
    fun isLoadComplete(): Boolean = isLoadComplete

    // 以下需要发送崩溃日志, 按照规范提供作品id,作品url,课程地址
    private var workId: String? = null
    /**
     * Together with workId these tag every log and trace, and the render-gone handler reloads from
     * them.
     */
    private var workUrl: String? = null
    private var courseUrl: String? = null

    // 用于处理创作工具回调内容
    private var toolsWebView: ToolsWebView? = null
    private var toolsCallback: ToolsCallback? = null
    /**
     * Kept so that every load finish can push the bar again, including a reload after a render
     * loss.
     */
    private var leftItems: MutableList<LeftBarItem>? = null
    private var leftBarCallback: ((Int, String) -> Unit)? = null
    private var buttonCallback: ButtonCallback? = null
    /**
     * Read only when init builds the manager, to choose the enter-from value; it survives re-init
     * and is cleared by destroy.
     */
    private var isFromCourse = false

    /**
     * 步骤交给工具的钩子；jsObCommon 是工具调用的 common JS 对象（课件信息、新作品模式、编辑页显隐），
     * init 时挂到工具的 web view 上
     */
    private class Hooks {
        /**
         * Created once for each Hooks instance, so callbacks set on it before init remain attached
         * through re-init.
         */
        val jsObCommon = CTJsObCommon(null)
        /**
         * Receives the tool's result callback; when this is null, attachHooks grants the camera at
         * once.
         */
        var prepareUseCamera: (((Boolean) -> Unit) -> Unit)? = null
        var completeUseCamera: (((Boolean) -> Unit) -> Unit)? = null
        var callState: ToolsSdkMediaCallback? = null
        var viewHierarchyChange: ((Boolean) -> Unit)? = null
    }

    /**
     * Replaced with a fresh instance only in destroy; init restores the previous instance after
     * its own teardown.
     */
    private var hooks = Hooks()

    fun setFromCourse(fromCourse: Boolean) {
        isFromCourse = fromCourse
    }

    fun init(
        context: Context,
        toolsWebView: ToolsWebView?,
        toolType: CMToolsWorkType,
        toolsCallback: ToolsCallback?
    ): CMToolsHelper {
        // Re-initialising first tears down the previous manager and resets the other stored state.
        // The hooks a step sets before the tool fragment inits, and isFromCourse, are kept across this teardown.
        if (cmToolsManager != null) {
            // Both values are captured first because destroy swaps hooks for a new Hooks and sets
            // isFromCourse to false.
            val kept = hooks
            val fromCourse = isFromCourse
            destroy()
            hooks = kept
            isFromCourse = fromCourse
        }
        PerformanceTracker.startTracing()
        this.toolsWebView = toolsWebView
        this.toolsCallback = toolsCallback
        toolsWorkType = toolType
        // Must come after toolsWebView is assigned, otherwise attachHooks returns without
        // attaching anything.
        attachHooks()
        // Reset before building so that a failure of the new load reaches loadFail.
        isLoadComplete = false
        cmToolsManager =
            CMToolsManager.Builder()
                .setContext(context)
                .setEnterFrom(
                    if (isFromCourse) CTWorkUtils.WORK_ENTER_FROM_COURSE else CTWorkUtils.WORK_ENTER_FROM_FREE
                )
                // 创作sdk 的核心view, 不做任何调整
                .setToolsWebView(toolsWebView)
                // 设置打开何种工具
                .setToolsData(
                    ToolsData(
                        toolType.getTypeValue()
                    )
                )
                .setUserData(
                    UserData(
                        token = MelbeRixHelper.accountToken,
                        userId = MelbeRixHelper.userId,
                        username = null
                    )
                )
                .setSessionListener(sessionListener)
                .setOrientationListener(orientationListener)
                .setWebViewInterceptCallback(object : WebViewShouldInterceptRequestCallback {
                    // Every resource request of the tool's web view is first offered to
                    // InterceptRequestHelper.
                    override fun getResponse(
                        view: WebView,
                        request: WebResourceRequest
                    ): WebResourceResponse? = InterceptRequestHelper.handShouldInterceptRequest(
                        view,
                        request
                    )
                })
                .build().also {
                    it?.setRenderGoneListener {
                        CMLog.createCustomLog()
                            .addIndex("workId", workId)
                            .addIndex("workUrl", workUrl)
                            .addIndex("courseUrl", courseUrl)
                            .commitLogAndException("CMToolsManager", "renderGoneListenerInvoke")
                        // The web view was rebuilt with only its own JS objects, so the hooks go
                        // on again. Reloads from the stored ids. Those ids may have been replaced
                        // by a save since loadWork, so the reload opens the saved work.
                        attachHooks()
                        loadWork(workId, workUrl, courseUrl)
                    }
                }
        return this
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cmToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun loadWork(workId: String? = null, workUrl: String? = null, courseUrl: String? = null) {
        // The ids are stored before loading, so the start, finish and fail logs and a later
        // render-gone reload all use them.
        this.workId = workId
        this.workUrl = workUrl
        this.courseUrl = courseUrl
        val toolType = getToolsTypeStr(toolsWorkType)
        CMLog.createCustomLog()
            .addIndex("workId", workId)
            .addIndex("workUrl", workUrl)
            .addIndex("courseUrl", courseUrl)
            .commitLogAndException(toolType, "加载${toolType}作品")
        cmToolsManager?.loadUrl(
            workId = workId,
            fileUrl = workUrl,
            courseUrl = courseUrl
        )
    }

    /**
     * Loads courseUrl as a file into the running session without changing the stored ids. Without
     * a URL or a manager, the callback gets false at once, and failure codes are dropped.
     */
    fun reloadWork(courseUrl: String?, loadCallback: ((Boolean) -> Unit)) {
        CMLog.createCustomLog()
            .addIndex("courseUrl", courseUrl)
            .commitLogAndException(getToolsTypeStr(toolsWorkType), "重新加载")
        val toolController = cmToolsManager
        if (courseUrl != null && toolController != null) {
            toolController.loadWorkByFileUrl(
                fileUrl = courseUrl,
                success = {
                    loadCallback(true)
                },
                fail = { i, s ->
                    loadCallback(false)
                }
            )
        } else {
            loadCallback(false)
        }
    }

    fun saveWork(
        workName: String?,
        function: ((SaveResult?) -> Unit)?
    ) {
        // Before the load completes the callback gets null immediately and the manager is not
        // asked.
        if (!isLoadComplete) {
            function?.invoke(null)
            return
        }
        // A null name falls back to the app's default new-work string.
        val name = workName ?: CuUtils.getApp().getString(R.string.new_works)
        cmToolsManager?.saveWork(
            workName = name,
            success = { result ->
                workId = result?.workId?.toString()
                CMLog.createCustomLog()
                    .addIndex("workName", result?.workName)
                    .addIndex("workId", result?.workId.toString())
                    .commitLogAndException(getToolsTypeStr(toolsWorkType), "ToolsSdk保存")
                if (result != null && result.workId > 0) {
                    function?.invoke(result)
                } else {
                    function?.invoke(null)
                }
            },
            fail = { i, s -> function?.invoke(null) }
        )
    }

    /**
     * May differ from the id given to loadWork, because saveWork and SAVE session events overwrite
     * it.
     */
    fun getWorkId(): String? = workId

    fun hasWorkId(): Boolean {
        workId?.let {
            // This parses as (toLongOrNull() ?: 0) > 0, so "42" gives true while "0", "-3",
            // "12.5", text or null give false.
            if (it.toLongOrNull() ?: 0 > 0) {
                return true
            }
        }
        return false
    }

    fun checkEventBlock(resultCallback: ((Boolean) -> Unit)) {
        toolsWebView?.let {
            // resultCallback receives true only when the reply is exactly true; without a web view
            // it is never called.
            NekoPostMessageManager.checkBlockType(
                toolsWebView = it,
                blockType = "ToolboxName.EVENTS",
                success = { result -> resultCallback(result == true) },
                fail = { i, s -> resultCallback(false) }
            )
        }
    }

    /**
     * Asks the tool for the bounds of the element that getTargetId names and passes each edge
     * through dp2px with the web view's context. Failure or an unsuccessful reply never calls the
     * callback.
     */
    fun getButtonLocation(type: CMButtonType, resultCallback: ((Rect) -> Unit)) {
        toolsWebView?.let { webView ->
            NekoPostMessageManager.getTargetIframe(
                toolsWebView = webView,
                targetId = getTargetId(type),
                success = { result ->
                    if (result?.success == true) {
                        val data = result?.data
                        data?.let {
                            val left = dp2px(webView.context, it.left.toFloat())
                            val top = dp2px(webView.context, it.top.toFloat())
                            val right = dp2px(webView.context, it.right.toFloat())
                            val bottom = dp2px(webView.context, it.bottom.toFloat())
                            resultCallback(Rect(left, top, right, bottom))
                        }
                    }
                },
                fail = { i, s -> }
            )
        }
    }

    /**
     * 新作品模式下 IM 入口的位置与尺寸（px）：起始 x、顶部 y、宽、高。没有 web view 或查询失败时不回调。
     */
    fun getNewWorkModeImPosition(resultCallback: ((Int, Int, Int, Int) -> Unit)) {
        toolsWebView?.let { webView ->
            NekoPostMessageManager.getTargetIframe(webView, "button_im", success = { result ->
                result.data?.takeIf { result.success == true }?.let {
                    val left = dp2px(webView.context, it.left.toFloat())
                    val top = dp2px(webView.context, it.top.toFloat())
                    // Width and height are converted right minus converted left and bottom minus
                    // top; for example, left 20 and right 140 give width 120.
                    resultCallback(left, top, dp2px(webView.context, it.right.toFloat()) - left,
                        dp2px(webView.context, it.bottom.toFloat()) - top)
                }
            }, fail = { _, _ -> })
        }
    }

    /**
     * 作品最后一次修改的时间戳；没有 web view、查询失败或回复里没有时间时走 fail。
     */
    fun getLastWorkChangeTime(success: ((Long) -> Unit), fail: (() -> Unit)) {
        // Without a web view, fail runs at once and nothing is posted.
        val webView = toolsWebView ?: return fail()
        NekoPostMessageManager.postNekoAsyncMessageEvent(webView, MessageOptions("getLastWorkChangeTime", null),
            success = {
                val time = runCatching { JSONObject(it).takeIf { o -> o.optBoolean("success") }?.optLong("data") }.getOrNull()
                if (time != null) success(time) else fail()
            }, fail = { _, _ -> fail() })
    }

    fun setUserData(token: String?, userId: Long, userName: String?,
                    success: (() -> Unit), fail: ((Int, String) -> Unit)) {
        // A null failure message becomes an empty string; without a manager, neither callback
        // runs.
        cmToolsManager?.setUserData(
            token = token,
            userId = userId,
            username = userName,
            success = success,
            fail = { i, s -> fail(i, s.orEmpty()) }
        )
    }

    private fun getTargetId(type: CMButtonType): String =
        when (type) {
            CMButtonType.COMPLETE -> "button_complete"
            CMButtonType.VIEW_BACK -> "button_view_back"
            CMButtonType.TIPS -> "button_tips"
            CMButtonType.RUN -> "RunnerBtn"
            CMButtonType.STAGE_ON -> "OpenBlocksMode"
            CMButtonType.STAGE_OFF -> "CloseBlocksMode"
            CMButtonType.HELP -> "button_help"
            CMButtonType.PYTHON_PLAY -> "button_play"
        }

    /**
     * These labels are used only as log tags and trace names; a null type gets the fallback label.
     */
    internal fun getToolsTypeStr(type: CMToolsWorkType?): String =
        when (type) {
            CMToolsWorkType.TANYUE_KN -> "KN"
            CMToolsWorkType.NEKO -> "NEKO"
            CMToolsWorkType.ROKI -> "Kids"
            CMToolsWorkType.EXAMPLE -> "EXAMPLE"
            else -> "未知"
        }

    /**
     * 创作工具中可以显示的工具按钮(左导航栏)
     * button_complete: 完成按钮
     * button_exit: 退出按钮
     * button_return: 返回按钮
     * button_view_back: 查看原作
     * button_tips: 提示
     */
    fun setLeftBar(
        showExit: Boolean,
        showReturn: Boolean,
        showComplete: Boolean,
        showViewBack: Boolean,
        showTips: Boolean,
        leftBarCallback: ((Int, String) -> Unit)?
    ): CMToolsHelper {
        // Items follow a fixed order: exit, return, complete, view back, tips. Each item's name
        // matches a case in processButtonEvent.
        val list = mutableListOf<LeftBarItem>()
        if (showExit) {
            list.add(LeftBarItem("https://static.example/444/1692878888919ic_more@3x.png", "button_exit", "button_exit"))
        }
        if (showReturn) {
            list.add(LeftBarItem("https://static.example/444/1692878888919ic_more@3x.png", "button_return", "button_return"))
        }
        if (showComplete) {
            list.add(LeftBarItem("https://static.example/444/1692878888013ic_complete@3x.png", "button_complete", "button_complete"))
        }
        if (showViewBack) {
            list.add(LeftBarItem("https://static.example/444/1692878889369ic_play@3x.png", "button_view_back", "button_view_back"))
        }
        if (showTips) {
            list.add(LeftBarItem("https://static.example/444/1692878889646ic_tips@3x.png", "button_tips", "button_tips"))
        }
        leftItems = list
        this.leftBarCallback = leftBarCallback
        // Before the load completes the list is only stored, and toolLoadDidFinish pushes it
        // later, so calling this early still shows the bar.
        if (isLoadComplete) {
            setToolsLeftBar(leftItems!!, this.leftBarCallback)
        }
        return this
    }

    private fun setToolsLeftBar(list: MutableList<LeftBarItem>, function: ((Int, String) -> Unit)?) {
        toolsWebView?.let {
            // Success reports code 0 with the reply; without a web view, nothing is sent and the
            // callback never runs.
            NekoPostMessageManager.setLeftBarItemsConfigurations(
                toolsWebView = it,
                configuration = ConfigurationEvent(mapOf("sidebarButtons" to list)),
                success = { function?.invoke(0, it) },
                fail = { i, s -> function?.invoke(i, s) }
            )
        }
    }

    /**
     * 设置课程相关信息
     * @param map 课程信息, 缺少的项传空字符串
     * @param ruleUrl 本步骤的规则地址, 为空时不带
     * @param rules 本步骤的规则列表, 为空时不带
     */
    fun setCourseInfo(map: HashMap<String, String>, ruleUrl: String? = null, rules: List<Any>? = null) {
        // All nine keys are always present, with a missing value sent as ""; other keys in the map
        // are ignored.
        val jsonObject = JSONObject(
            mapOf(
                "package_id" to (map["package_id"] ?: ""),
                "package_name" to (map["package_name"] ?: ""),
                "term_id" to (map["term_id"] ?: ""),
                "course_id" to (map["course_id"] ?: ""),
                "course_name" to (map["course_name"] ?: ""),
                "link_id" to (map["link_id"] ?: ""),
                "link_name" to (map["link_name"] ?: ""),
                "step_id" to (map["step_id"] ?: ""),
                "step_name" to (map["step_name"] ?: "")
            )
        )
        ruleUrl?.let { jsonObject.put("ruleUrl", it) }
        // The rules go through Gson JSON first so that every element becomes a value that org.json
        // can hold inside the array.
        rules?.let { jsonObject.put("ruleList", JSONArray(GsonUtil.parseGson(it))) }
        // Both success and failure are ignored; without a manager the info is not sent.
        setConfigurations(mapOf("courseInfo" to jsonObject), {}, { s, s2 -> })
    }

    /** 把步骤的钩子交给当前工具的 web view：common JS 对象，以及相机准备（先问视频通话是否占用） */
    private fun attachHooks() {
        val webView = toolsWebView ?: return
        // Registered under the common namespace, which is how the tool reaches the course-info and
        // new-work-mode callbacks.
        webView.dWebView.addJavascriptObject(hooks.jsObCommon, CTJsObCommon.namespace)
        webView.setCameraPrepareListener { onResult ->
            val next: (Boolean) -> Unit = { videoInCall ->
                // A connected video call keeps the camera; otherwise the step prepares it, or it is granted at once.
                if (videoInCall) onResult(false) else hooks.prepareUseCamera?.invoke(onResult) ?: onResult(true)
            }
            // The call state is asked first at low priority; a missing callState or status
            // function counts as no video call. For example, no call and no prepare hook grant the
            // camera with true.
            hooks.callState?.onGetVideoInCallStatus?.invoke(MediaUsePriority.Low) { inCall, _ -> next(inCall) } ?: next(false)
        }
    }

    /** 工具申请相机前的准备（如权限说明），准备好后回调 true */
    fun setPrepareUseCameraListener(listener: (((Boolean) -> Unit) -> Unit)?) {
        // Hook setters only store into hooks, so they take effect whether called before or after
        // init, and destroy discards them.
        hooks.prepareUseCamera = listener
    }

    /** 工具用完相机时的回调 */
    fun setCompleteUseCameraListener(listener: (((Boolean) -> Unit) -> Unit)?) {
        hooks.completeUseCamera = listener
    }

    /** 工具询问宿主音视频通话状态时的应答 */
    fun setCallStateListener(listener: ToolsSdkMediaCallback?) {
        hooks.callState = listener
    }

    /** 工具全屏视图显隐变化的监听 */
    fun setViewHierarchyChangeListener(listener: ((Boolean) -> Unit)?) {
        hooks.viewHierarchyChange = listener
    }

    /** 工具经 common.getNewWorkMode 读取是否新作品模式 */
    fun setNewWorkModeCallback(callback: () -> Boolean?) = hooks.jsObCommon.setNewWorkModeCallback(callback)

    /** 工具经 common.getCourseInfo 读取课件信息 */
    fun setCourseInfoCallback(callback: () -> Any?) = hooks.jsObCommon.setCourseInfoCallback(callback)

    /** 工具编辑页显示/隐藏（步骤切换），以 appLifecycle 消息告知工具 */
    fun changeToolsPageShow(show: Boolean) =
        postMessage("appLifecycle", ToolsPageVisibleData("toolsPageVisible", show))

    /** 通话状态变化时告知工具 */
    fun onCallStateChange(audioOrVideoConnected: Boolean, isVideoConnected: Boolean) =
        postMessage("callStateChanged", mapOf("inCall" to audioOrVideoConnected, "videoInCall" to isVideoConnected))

    /** 向工具发一条 application.onMessage 消息；reply 收到工具的回复，失败为 null */
    private fun postMessage(method: String, body: Any?, reply: ((String?) -> Unit)? = null) {
        // Without a web view, the reply is null at once; the body is serialised with Gson before
        // it is wrapped in a JSONObject.
        val webView = toolsWebView ?: run { reply?.invoke(null); return }
        OnMessageJsApi.postAsyncEvent(webView, JSONObject(Gson().toJson(MessageOptions(method, body))),
            { reply?.invoke(it) }, { _, _ -> reply?.invoke(null) })
    }

    internal fun processButtonEvent(event: ToolsEvent) {
        // Names that match no case are ignored.
        when (event.value?.get("button")) {
            "button_exit" -> buttonCallback?.onExit()
            "button_return" -> buttonCallback?.onReturn()
            "button_complete" -> buttonCallback?.onComplete()
            "button_view_back" -> buttonCallback?.onViewBack()
            "button_tips" -> buttonCallback?.onTips()
        }
    }

    /**
     * One timestamp is shared by all debounced calls. With the default of 1000 ms, calls at 0 and
     * 1001 run while a call at 600 is dropped, and a dropped call does not move the window.
     */
    private var lestDebounceTime = 0L
    private fun debounce(delayTime: Long = 1000, function: (() -> Unit)) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lestDebounceTime > delayTime) {
            lestDebounceTime = currentTime
            function()
        }
    }

    fun setButtonCallback(buttonCallback: ButtonCallback?): CMToolsHelper {
        this.buttonCallback = buttonCallback
        return this
    }

    fun hideNotchMargin() {
        // Sets a value shared through the CMToolsManager type rather than this session's manager.
        CMToolsManager.notchMargin = CreativeStoreConstants.NOTCHMARGIN.toFloat()
    }

    // runcode
    fun runStage(isOpen: Boolean) {
        PluginMessageUtil.runStage(toolsWebView, isOpen)
    }

    /**
     * Null before init and after destroy; the listeners below post through it.
     */
    fun getHandler(): Handler? = cmToolsManager?.handler

    fun getToolController(): CMToolsManager? = cmToolsManager

    private val sessionListener = object : CMToolSessionListener {
        override fun toolLoadDidStart() {
            val toolType = getToolsTypeStr(toolsWorkType)
            CMLog.createCustomLog()
                .addIndex("openToolType", toolType)
                .apply {
                    // Each id is added to the log only when it is set.
                    workId?.let { addIndex("workId", it) }
                    workUrl?.let { addIndex("workUrl", it) }
                    courseUrl?.let { addIndex("courseUrl", it) }
                }.commitLogAndException(toolType, "开始加载${toolType}作品")
        }

        override fun toolLoadDidFinish() {
            PerformanceTracker.stopTracing(getToolsTypeStr(toolsWorkType), true,
                workId = workId, webUrl = workUrl, courseUrl = courseUrl)
            cmToolsManager?.handler?.post {
                // The flag is set and the stored bar pushed before loadSuccess, so the callback
                // sees a ready session.
                isLoadComplete = true
                leftItems?.let { setToolsLeftBar(it, leftBarCallback) }
                toolsCallback?.loadSuccess()
            }
        }

        override fun toolLoadDidFail(toolsError: IResult<ToolsError>, e: Exception?) {
            PerformanceTracker.stopTracing(getToolsTypeStr(toolsWorkType), false,
                failReason = GsonUtil.parseGson(toolsError), workId = workId,
                webUrl = workUrl, courseUrl = courseUrl, exceptionMsg = e?.message)
            cmToolsManager?.handler?.post {
                // A failure that arrives after a successful load is still traced but not
                // forwarded.
                if (!isLoadComplete) {
                    toolsCallback?.loadFail(toolsError.status, toolsError.toString())
                }
            }
        }

        override fun toolSessionEvent(arg: ToolsEvent) {
            cmToolsManager?.handler?.post {
                if (arg.value?.get("type") == "SAVE") {
                    // 保存成功的回调
                    kotlin.runCatching {
                        // workId 可能是浮点格式, 先转为Long, 再转String
                        arg.value?.get("workId")?.toString()?.toDouble()?.toLong()?.let {
                            workId = it.toString()
                        }
                    }
                } else if (arg.value?.get("type") == "BUTTON") {
                    // Repeated presses within the debounce window reach ButtonCallback only once,
                    // but the event itself still goes to sessionEvent below.
                    debounce { processButtonEvent(arg) }
                }
                toolsCallback?.sessionEvent(arg)
            }
        }
    }

    private val orientationListener = object : CMToolsOrientationChangeListener {
        override fun changeOrientation(option: DeviceOption?) {
            option?.let {
                cmToolsManager?.handler?.post {
                    // Orientation 0 maps to true; a null option is ignored.
                    toolsCallback?.changeOrientation(it.orientation == 0)
                }
            }
        }
    }

    /**
     * 开始截屏
     * @param resultCallback 开始返回 true  ；失败返回 false
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun startScreenShot(resultCallback: ((Boolean) -> Unit)?) {
        // Without a manager, the callback never runs.
        cmToolsManager?.startScreenshot { resultCallback?.invoke(it) }
    }

    /**
     * 截取工具画面：工具回复的 data.image 为 base64 图片（可带 data URI 前缀），失败为 null
     */
    @JvmName("startScreenShotImage")
    fun startScreenShot(resultCallback: (String?) -> Unit) {
        postMessage("startScreenshot", null) { reply ->
            val image = runCatching { JSONObject(reply!!).optJSONObject("data")?.optString("image") }.getOrNull()
            // Always posted to the main looper, and an empty image string is turned into null.
            Handler(Looper.getMainLooper()).post { resultCallback(image?.takeIf { it.isNotEmpty() }) }
        }
    }

    /**
     * 结束截屏
     * @param resultCallback 开始返回 true  ；失败返回 false
     */
    fun endScreenshot(resultCallback: ((Boolean) -> Unit)?) {
        // Without a manager, the callback never runs.
        cmToolsManager?.endScreenshot { resultCallback?.invoke(it) }
    }

    fun getSdkVersion(): String? = cmToolsManager?.getSdkVersion()

    /**
     * 透传配置消息到工具里面
     *
     * @param  option   配置内容
     * @param  success  成功回调
     * @param  fail     失败回调
     */
    fun setConfigurations(
        option: Map<String, Any?>,
        success: (() -> Unit),
        fail: ((i: Int, s: String) -> Unit)
    ) {
        // A null failure message becomes ""; without a manager, neither callback runs.
        cmToolsManager?.setConfigurations(option, success) { i, s -> fail(i, s.orEmpty()) }
    }

    /**
     * 隐藏或显示工具上传按钮
     * @param  visible true-显示 false-隐藏
     * @param  success  成功回调
     * @param  fail     失败回调
     */
    fun visibleUploadButton(visible: Boolean, success: (() -> Unit), fail: ((i: Int, s: String) -> Unit)) {
        cmToolsManager?.let { manager ->
            manager.visibleUploadButton(
                option = visible,
                success = {
                    success.invoke()
                },
                fail = { code: Int, msg: String? ->
                    fail.invoke(code, msg.orEmpty())
                }
            )
        }
    }

    /**
     * 开始引导, signList 为签名数组
     */
    fun startWorkGuide(signList: Array<String>?) {
        // A null list sends and logs nothing.
        signList?.let {
            cmToolsManager?.startWorkGuide(signList)
            CMLog.createCustomLog()
                .add("guideSignList", signList.joinToString())
                .commitLogAndException(getToolsTypeStr(toolsWorkType), "调用工具开始引导")
        }
    }

    fun closeWorkGuide() {
        cmToolsManager?.closeWorkGuide()
        CMLog.createCustomLog()
            .commitLogAndException(getToolsTypeStr(toolsWorkType), "调用工具关闭引导")
    }

    fun playGuideBgm() {
        cmToolsManager?.playGuideBgm()
    }

    fun stopGuideBgm() {
        cmToolsManager?.stopGuideBgm()
    }

    fun getWorkGuideFinish(result: ((WorkGuideFinishResult?) -> Unit)) {
        cmToolsManager?.getWorkGuideFinish { workGuideFinishResult: WorkGuideFinishResult ->
            CMLog.createCustomLog()
                .add("WorkGuideFinishResult", GsonUtil.parseGson(workGuideFinishResult))
                .commitLogAndException(getToolsTypeStr(toolsWorkType), "用户指引是否结束")
            result(workGuideFinishResult)
        } ?: result(null)
    }

    fun getCurrentGuideStep(
        result: (WorkCurrentGuideResult?) -> Unit
    ) {
        cmToolsManager?.getCurrentGuideStep { workCurrentGuideResult: WorkCurrentGuideResult ->
            CMLog.createCustomLog()
                .add("WorkGuideFinishResult", GsonUtil.parseGson(workCurrentGuideResult))
                .commitLogAndException(getToolsTypeStr(toolsWorkType), "当前引导步骤")
            result(workCurrentGuideResult)
        } ?: result(null)
    }

    /**
     * 工具操作素材（图片、音频等私有概念文件）的配置项
     * @param setRequest 操作素材的配置项
     * @param success   成功回调
     * @param fail      失败回调
     */
    fun setMaterialConfigs(setRequest: Map<String, Any>, success: (() -> Unit), fail: ((i: Int, s: String) -> Unit)) {
        cmToolsManager?.setMaterialConfigs(setRequest, success) { i, s -> fail(i, s.orEmpty()) }
    }

    fun startCreate() {
        cmToolsManager?.startCreate()
    }

    fun hasInit(): Boolean = cmToolsManager != null

    /**
     * 回到前台时刷新各工具(编程、python)的离线包: 检查最新版本, 有新版本则下载
     */
    fun refreshOfflineModelAllType() {
        // Each listed editor type is checked for upgrade independently of any running session.
        listOf("TANYUE_KN", "PYTHON").forEach { CmEditorUpdateManager.upgradeEditor(it) }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Unlike CMPlayerHelper, stopping does not reset the player.
        cmToolsManager?.onStop()
    }

    fun isThisWebView(webView: ToolsWebView?): Boolean {
        if (webView != null && toolsWebView != null) {
            // Equality is checked only when both views are non-null; otherwise the result is
            // false.
            return webView == toolsWebView!!
        }
        return false
    }

    fun destroy() {
        // runCatching lets the fields below be cleared even when the manager's destroy throws.
        kotlin.runCatching {
            cmToolsManager?.destroy()
        }
        cmToolsManager = null
        workId = null
        workUrl = null
        courseUrl = null
        isLoadComplete = false
        toolsWebView = null
        leftItems = null
        leftBarCallback = null
        buttonCallback = null
        toolsCallback = null
        isFromCourse = false
        // A fresh Hooks drops every step hook and the old JS object's callbacks, so the next init
        // starts empty unless init carried them over.
        hooks = Hooks()
    }

    /**
     * The lifecycle end does not tear the session down; callers must call destroy themselves.
     */
    override fun onDestroy(owner: LifecycleOwner) {
    }
}
