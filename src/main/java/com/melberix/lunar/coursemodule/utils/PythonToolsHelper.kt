/*
 * Connects a Python-editor tool, run through WoodToolsManager inside a WoodWebView, to the host
 * screen: it sets the tool up, loads and saves a work, and relays sidebar, editor-setting and
 * camera/call traffic. init builds the manager once and registers the session, orientation, camera
 * and render-gone listeners. A caller sets workId/workUrl and calls loadWork. The session listener
 * then marks the load as complete on the main thread and applies any sidebar list stored before
 * that. Most other methods either forward a configuration map or named message to the manager or
 * hand the reply back through callbacks, several of them posted to the main-thread handler.
 * destroy clears the manager and the work state so that init can build a new one.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Base64
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.course.StepTaskDetail
import com.melberix.lunar.coursemodule.utils.audio.IToolsMediaApi
import com.melberix.lunar.data.ToolsSdkMediaCallback
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.interceptor.CookieInterceptor
import com.prinetia.xzz.http.RetrofitManager
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.retry.interceptor.NetRetryInterceptor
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
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarWidth
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.melberix.utils.util.isPadDevice
import okhttp3.internal.toLongOrDefault
import org.json.JSONObject

class PythonToolsHelper : DefaultLifecycleObserver, IToolsMediaApi {
    private val commonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**
     * Content waiting to be pushed into the tool by setContent. It is cleared after a successful
     * push, so a later render-gone reload passes null to loadWork and takes the workId/workUrl
     * branch.
     */
    private var workContent: String? = null
    private var workName: String? = null
    private var workId: String? = null
    private var workUrl: String? = null
    /**
     * Time of the last accepted sidebar click, shared by every sidebar button. It starts at 0, so
     * the first click always passes debounce.
     */
    private var lastDebounceTime: Long = 0

    /**
     * Sidebar items kept by setLeftBar until the tool reports that loading is finished.
     * toolLoadDidFinish sends them again on every finished load.
     */
    private var leftItems: List<JSONObject>? = null
    private var leftBarCallback: ((Int, String) -> Unit)? = null
    private var buttonCallback: ButtonCallback? = null

    fun init(
        context: Context,
        toolsWebView: WoodWebView?,
        enableSafeAreaTopBarHeight: Boolean,
        toolsCallback: ToolsCallback?,
    ): PythonToolsHelper {
        // Tracing starts on every call, including repeat calls that return early below.
        PerformanceTracker.startTracing()
        // The manager is built only once. A second init before destroy keeps the first web view,
        // callback and listeners and ignores the new arguments.
        if (pythonToolsManager != null) {
            return this
        }
        this.toolsWebView = toolsWebView
        this.toolsCallback = toolsCallback
        // A fresh manager has not finished loading yet, so saveWork and setLeftBar must wait for
        // toolLoadDidFinish.
        isLoadComplete = false // 重置
        val accountToken = MelbeRixAccount.getAccountToken()
        pythonToolsManager =
            WoodToolsManager.Builder().setContext(context)
                .setToolsWebView(toolsWebView)
                .setUserData(
                    UserData(
                        token = accountToken,
                        userId = MelbeRixHelper.userId,
                        username = MelbeRixAccount.getCachedUserInfo()?.nickname,
                    ),
                )
                .setToolsData(
                    ToolsData(
                        toolType = getToolsType(),
                    ),
                )
                .setCookie(
                    cookieData = CppCookieData(accountToken, ".example"),
                )
                .setSessionListener(sessionListener)
                .setOrientationListener(orientationListener)
                .enableSafeAreaTopBarHeight(enableSafeAreaTopBarHeight)
                .bindUserAgentPython(
                    if (isPadDevice(context)) "Mobile_Lunar_Pad/2.6.2 lunar2-turtle" else "Mobile_Lunar/2.6.2 lunar2-turtle",
                )
                .setUploadConfigPython(
                    interceptors = listOf(
                        CookieInterceptor(MainApplication.configVO.env),
                        HostInterceptor(MainApplication.configVO.env),
                        NetRetryInterceptor(),
                    ),
                    projectName = "community_tanyue_app_api",
                    baseUrl = "https://open-service.example",
                )
                .setWebViewInterceptCallback(WebViewInterceptCallback())
                .setCameraPrepareListener { onResult: (Boolean) -> Unit ->
                    prepareUseCameraCallback?.invoke(onResult) ?: onResult.invoke(true)
                }
                .setCameraCloseCallback {
                    completeUseCameraCallback?.invoke()
                }
                .build()
        // 工具要用摄像头时先问通话状态：视频通话接通时由宿主占用
        pythonToolsManager?.setCameraStateCallback { priority, reply ->
            callStateListener?.onGetVideoInCallStatus?.invoke(priority, reply) ?: reply(false, null)
        }

        // WebView 渲染进程退出后重新加载作品
        pythonToolsManager?.setRenderGoneListener {
            CMLog.createCustomLog()
                .addIndex("workId", this.workId)
                .addIndex("workUrl", this.workUrl)
                .commitLogAndException("PythonToolsHelper", "renderGoneListenerInvoke")
            // Reloads whatever content is still pending. If setContent already cleared it,
            // loadWork falls back to workId/workUrl.
            loadWork(workContent)
        }

        return this
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        pythonToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 加载作品
     */
    fun loadWork(workContent: String?) {
        // Stored here so that setContent, and a render-gone reload, can use this content after the
        // page loads.
        this.workContent = workContent
        val toolsTypeStr = getToolsTypeStr(toolsWorkType)
        CMLog.createCustomLog()
            .addIndex("workId", this.workId)
            .addIndex("workUrl", this.workUrl)
            .addIndex("workContent", workContent)
            .commitLogAndException(toolsTypeStr, "加载${toolsTypeStr}作品")
        // Cleared before loading so that saveWork refuses and setLeftBar defers until
        // toolLoadDidFinish sets it again.
        isLoadComplete = false
        // With inline content the page is opened with no work reference, and the content is
        // expected to arrive through setContent. A string of "{}" counts as no content.
        if (hasContent()) {
            pythonToolsManager?.loadUrl(
                workId = null,
                workUrl = null,
                courseUrl = null,
            )
        } else {
            pythonToolsManager?.loadUrl(
                workId = if (hasWorkId()) this.workId else null,
                workUrl = this.workUrl,
                courseUrl = null,
            )
        }
    }

    /**
     * 是否有作品内容
     */
    fun hasContent() = !workContent.isNullOrEmpty() && workContent != "{}"

    fun setContent() {
        // Does nothing when no content is pending, for example after an earlier successful push.
        workContent?.let {
            pythonToolsManager?.setWork(
                content = it,
                success = { result ->
                    CMLog
                        .createCustomLog()
                        .addIndex("success", result.isSuccess.toString())
                        .addIndex("content", workContent)
                        .commitLogAndException(
                            getToolsTypeStr(toolsWorkType),
                            "setContent",
                        )
                    workContent = null // 设置内容后置空
                    // 添加成功回调
                    toolsCallback?.loadSuccess()
                },
                fail = { code, message ->
                    toolsCallback?.loadFail(code, message.orEmpty())
                },
            )
        }
    }

    /**
     * 重新加载作品
     */
    fun reloadWork(loadCallback: (Boolean) -> Unit) {
        CMLog.createCustomLog()
            .addIndex("workUrl", this.workUrl)
            .commitLogAndException(
                getToolsTypeStr(toolsWorkType),
                "重新加载",
            )
        // With no workUrl nothing is loaded and loadCallback is never invoked.
        workUrl?.let {
            pythonToolsManager?.loadWork(
                url = it,
                name = null,
                extra = null,
                success = {
                    loadCallback.invoke(true)
                },
                fail = { _, _ ->
                    loadCallback.invoke(false)
                },
            )
        }
    }

    /**
     * Hooks set by setCompleteUseCameraListener and setPrepareUseCameraListener. The manager calls
     * them through the listeners registered in init.
     */
    private var completeUseCameraCallback: (() -> Unit)? = null
    private var prepareUseCameraCallback: (((Boolean) -> Unit) -> Unit)? = null

    private var toolsWorkType: CMToolsWorkType? = null
    private var pythonToolsManager: WoodToolsManager? = null
    private var toolsWebView: WoodWebView? = null
    var isLoadComplete = false // 工具是否加载完成
        private set
    /**
     * Callbacks from the tool may arrive off the main thread. State changes and host callbacks are
     * therefore posted to the main-thread handler.
     */
    private val sessionListener = object : CMToolSessionListener {

        override fun toolLoadDidStart() {
            // 加载开始
        }

        /**
         * 加载完成
         */
        override fun toolLoadDidFinish() {
            PerformanceTracker.stopTracing(getToolsTypeStr(toolsWorkType), true, workId = workId, webUrl = workUrl)
            // isLoadComplete is flipped on the main thread, the same thread where setLeftBar reads
            // it. Any sidebar set before the load finished is applied then.
            handler.post {
                isLoadComplete = true // 加载完成
                leftItems?.let { setToolsLeftBar(it, leftBarCallback) }
                toolsCallback?.loadSuccess()
            }
        }

        /**
         * 加载失败
         */
        override fun toolLoadDidFail(
            toolsError: IResult<ToolsError>,
            exception: Exception?,
        ) {
            PerformanceTracker.stopTracing(
                getToolsTypeStr(toolsWorkType), false,
                failReason = GsonUtil.parseGson(toolsError), workId = workId, webUrl = workUrl,
                exceptionMsg = exception?.message,
            )
            handler.post {
                // Because both paths are posted to the same handler, a failure that arrives after
                // a finished load is ignored and not reported to the host.
                if (!isLoadComplete) { // 未加载完成时才回调失败
                    toolsCallback?.loadFail(
                        code = toolsError.status,
                        msg = toolsError.toString(),
                    )
                }
            }
        }

        /**
         * WoodWebView session 事件
         */
        override fun toolSessionEvent(event: ToolsEvent) {
            handler.post {
                when (event.name) {
                    ConstCppEvent.SIDEBAR_BUTTON_CLICK -> {
                        // Clicks within one second of the last accepted click are dropped,
                        // whichever button was pressed.
                        debounce {
                            processButtonEvent(event)
                        }
                    }
                    "VIEW_HIERARCHY_CHANGED" -> {
                        (event.value?.get("visible") as? Boolean)?.let { viewHierarchyChangeListener?.invoke(it) }
                    }
                }
                // Every event reaches the host, including sidebar clicks that debounce dropped.
                toolsCallback?.sessionEvent(event)
            }
        }
    }

    /**
     * Main-thread handler used by the session, orientation and postMessage callbacks. It is
     * exposed so callers can post to the same queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    fun getHandler() = handler

    /**
     * 横竖屏切换监听
     */
    private val orientationListener = object : CMToolsOrientationChangeListener {
        override fun changeOrientation(cppOrientation: DeviceOption?) {
            cppOrientation?.let {
                // The host receives true only when the tool reports orientation 0. A null option
                // is ignored.
                handler.post {
                    // 回调给外部切换横竖屏
                    toolsCallback?.changeOrientation(it.orientation == 0)
                }
            }
        }
    }

    private var toolsCallback: ToolsCallback? = null

    /**
     * Python 保存作品
     *
     * @param name 作品名称
     * @param saveCallback 保存结果的回调，失败时为 null
     */
    fun saveWork(name: String?, saveCallback: ((SaveWorkResult?) -> Unit)?) {
        // The save is refused before the tool finishes loading, and the caller gets null right
        // away.
        if (!isLoadComplete) {
            saveCallback?.invoke(null)
            return
        }
        pythonToolsManager?.saveWork(
            if (workId == "0") null else workId, name,
            { result: SaveWorkResult? ->
                result?.work_id?.let { workId = it }

                CMLog.createCustomLog()
                    .addIndex("workId", result?.work_id)
                    .addIndex("workUrl", result?.work_url)
                    .addIndex("workContent", result?.work_name)
                    .commitLogAndException("Python", "保存Python作品")

                // Success needs a work_id that parses as Int and is above 0. For example, "57"
                // succeeds. "0", "abc", or an id too large for Int is reported as null.
                if (result != null && (result.work_id?.toIntOrNull() ?: 0) > 0) {
                    saveCallback?.invoke(result)
                } else {
                    saveCallback?.invoke(null)
                }
            },
            { _, _ ->
                saveCallback?.invoke(null)
            },
        )
    }

    /**
     * 是否有作品id
     */
    fun hasWorkId(): Boolean {
        // Parses as Long and defaults to 0. A null, empty, non-numeric or non-positive id all give
        // false.
        return (workId?.toLongOrDefault(0L) ?: 0L) > 0L
    }

    fun getButtonLocation(type: CMButtonType, resultCallback: (Rect) -> Unit) {
        // When the tool fails to answer, resultCallback is never called.
        pythonToolsManager?.getSidebarButtonRect(
            id = type.getTargetId(),
            success = {
                // The tool answers in dp; the rect is handed on in px, as CppToolsHelper does.
                resultCallback.invoke(Rect(ScreenUtils.dp2px(it.x), ScreenUtils.dp2px(it.y), ScreenUtils.dp2px(it.x + it.w), ScreenUtils.dp2px(it.y + it.h)))
            },
            fail = { _, _ ->
                // do nothing
            },
        )
    }

    /**
     * Maps each button type to the element id the tool uses. The when is exhaustive, so adding an
     * enum value needs a new branch here.
     */
    private fun CMButtonType.getTargetId(): String =
        when (this) {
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
     * 设置导航栏列表项
     */
    fun setLeftBar(showExit: Boolean, showReturn: Boolean, showComplete: Boolean, showViewBack: Boolean, showTips: Boolean, leftBarCallback: ((Int, String) -> Unit)?): PythonToolsHelper {
        // Buttons are added in a fixed order: exit, return, complete, view back, tips. When every
        // flag is false, an empty list is still stored and sent.
        val list = mutableListOf<JSONObject>()
        if (showExit) {
            val exitButton = JSONObject()
                .put("id", "button_exit")
                .put("title", "button_exit")
                .put("icon", "https://online-education.example/444/1728447903545ic_more.png")
            list.add(exitButton)
        }
        if (showReturn) {
            val returnButton = JSONObject()
                .put("id", "button_return")
                .put("title", "button_return")
                .put("icon", "https://online-education.example/444/1728442901341equit.png")
            list.add(returnButton)
        }
        if (showComplete) {
            val completeButton = JSONObject()
                .put("id", "button_complete")
                .put("title", "button_complete")
                .put("icon", "https://online-education.example/444/1728447902270ic_complete.png")
            list.add(completeButton)
        }
        if (showViewBack) {
            val viewBackButton = JSONObject()
                .put("id", "button_view_back")
                .put("title", "button_view_back")
                .put("icon", "https://online-education.example/444/1728447903807ic_play.png")
            list.add(viewBackButton)
        }
        if (showTips) {
            val tipsButton = JSONObject()
                .put("id", "button_tips")
                .put("title", "button_tips")
                .put("icon", "https://online-education.example/444/1728447904125ic_tips.png")
            list.add(tipsButton)
        }

        // Stored even when not yet loaded, so that toolLoadDidFinish can apply the list later.
        leftItems = list
        this.leftBarCallback = leftBarCallback
        // 已加载完成时直接设置，否则在加载完成回调中设置
        if (isLoadComplete) setToolsLeftBar(list, leftBarCallback)
        return this
    }

    /**
     * The whole list replaces the tool's sidebarButtons setting. Success is reported to the caller
     * as code 200 with an empty message.
     */
    private fun setToolsLeftBar(list: List<JSONObject>, leftBarCallback: ((Int, String) -> Unit)?) {
        val option = HashMap<String, Any>()
        option["sidebarButtons"] = list
        setConfigurations(
            option = option,
            success = { leftBarCallback?.invoke(200, "") },
            fail = { code, message -> leftBarCallback?.invoke(code, message) },
        )
    }

    /**
     * The clicked element's id is matched against the five sidebar ids. Any other id, or a missing
     * value, triggers no button callback.
     */
    internal fun processButtonEvent(event: ToolsEvent) {
        if (event.value?.get("id") == "button_exit") {
            buttonCallback?.onExit()
        } else if (event.value?.get("id") == "button_return") {
            buttonCallback?.onReturn()
        } else if (event.value?.get("id") == "button_complete") {
            buttonCallback?.onComplete()
        } else if (event.value?.get("id") == "button_view_back") {
            buttonCallback?.onViewBack()
        } else if (event.value?.get("id") == "button_tips") {
            buttonCallback?.onTips()
        }
    }

    /**
     * The check is strictly greater than. With interval 1000 and the last click at 5000, a click
     * at 6000 is dropped and one at 6001 runs.
     */
    private fun debounce(interval: Long = 1000, function: () -> Unit) {
        val ct = System.currentTimeMillis()
        if (ct - lastDebounceTime > interval) {
            lastDebounceTime = ct
            function()
        }
    }

    fun setButtonCallback(buttonCallback: ButtonCallback?): PythonToolsHelper {
        this.buttonCallback = buttonCallback
        return this
    }

    /*
     * 设置设置课程信息
     */
    fun setCourseInfo(map: HashMap<String, String>, callback: ((Int, String) -> Unit)?) {
        // A missing key is sent as an empty string, so the tool always receives all ten fields.
        val courseInfo = JSONObject(
            mapOf(
                "package_id" to (map["package_id"] ?: ""),
                "package_name" to (map["package_name"] ?: ""),
                "term_id" to (map["term_id"] ?: ""),
                "course_id" to (map["course_id"] ?: ""),
                "course_name" to (map["course_name"] ?: ""),
                "link_id" to (map["link_id"] ?: ""),
                "link_name" to (map["link_name"] ?: ""),
                "step_id" to (map["step_id"] ?: ""),
                "step_name" to (map["step_name"] ?: ""),
                "package_attribute" to (map["package_attribute"] ?: "")
            ),
        )
        // The callback is invoked only on failure. Success is silent.
        setConfigurations(
            mapOf("courseInfo" to courseInfo),
            {
            },
            { code, message ->
                callback?.invoke(code, message)
            },
        )
    }

    /**
     * 检测正则表达式结果是否正确
     *
     * @param isGlobal 是否全文检查
     * @param isMultiLine 是否多行
     * @param callback 结果
     */
    fun checkRegexpResult(
        isGlobal: Boolean,
        isMultiLine: Boolean,
        callback: (CppExecuteRegExpRspData) -> Unit,
    ) {
        // The multiline flag is sent as 1 or 0. On failure the callback is never invoked.
        pythonToolsManager?.executeRegExp(
            CppExecuteRegExpReqData(isGlobal, (if (isMultiLine) 1 else 0)),
            { data ->
                callback.invoke(data)
            },
            { code, message ->
                // do nothing
            },
        )
    }

    /**
     * 设置WebView配置项
     */
    fun setConfigurations(
        option: Map<String, Any?>,
        success: () -> Unit,
        fail: (code: Int, error: String) -> Unit,
    ) {
        // Shared entry point for the configuration setters. When there is no manager, before init
        // or after destroy, neither success nor fail is called.
        pythonToolsManager?.setConfigurations(option, success, fail)
    }

    /**
     * The only lifecycle callback here that forwards to the manager. The public onPause and
     * onResume must be called by the host itself.
     */
    override fun onStop(owner: LifecycleOwner) {
        pythonToolsManager?.onStop()
    }

    fun onPause() {
        pythonToolsManager?.onPause()
    }

    fun onResume() {
        pythonToolsManager?.onResume()
    }

    fun onStop() {
        pythonToolsManager?.onStop()
    }

    fun bindFragment(fragment: Fragment) {
        pythonToolsManager?.bindFragment(fragment)
    }

    fun showStateCover() {
        pythonToolsManager?.showStateCover()
    }

    fun dismissStateView() {
        pythonToolsManager?.dismissStateView()
    }

    fun showStateError(code: Int) {
        pythonToolsManager?.showStateError(type = code)
    }

    fun setStateButtonsListener(listener: LoadingFullScreenPop.ButtonOnClickListener) {
        pythonToolsManager?.setStateButtonsListener(listener)
    }

    fun destroy() {
        // Teardown errors are swallowed, so the state below is always cleared. That lets a later
        // init build a new manager.
        try {
            pythonToolsManager?.destroy()
        } catch (e: Throwable) {
            // 忽略销毁时的异常
        }
        pythonToolsManager = null
        // The screenshot, view-hierarchy and call-state listeners, forceExternalExpanded and
        // lastDebounceTime are not reset here and survive destroy.
        completeUseCameraCallback = null
        prepareUseCameraCallback = null
        workName = null
        workId = null
        workUrl = null
        isLoadComplete = false
        toolsWebView = null
        leftItems = null
        leftBarCallback = null
        buttonCallback = null
        toolsCallback = null
        workContent = null
    }

    /**
     * 获取编辑器个性化设置所有的项
     */
    fun getAllSetting(success: ((CppWebReturnResult) -> Unit)?) {
        // On failure the success callback is simply never invoked.
        pythonToolsManager?.getConfigurations("settingsAll", {
            success?.invoke(it)
        }, { _, _ ->
        })
    }

    /**
     * 获取编辑器个性化设置的快捷键类型
     */
    fun getKeyboardType(callback: ((String, Boolean) -> Unit)?) {
        pythonToolsManager?.getConfigurations("settingsKeyboardType", {
            // The settingsKeyboardType field is returned as text, or an empty string when it is
            // absent, with true for success.
            val keyType = it.getJSONObjectField("settingsKeyboardType")?.toString().orEmpty()
            callback?.invoke(keyType, true)
        }, { code, message ->
            callback?.invoke("h5-change".takeIf { code == 200 } ?: "", false)
        })
    }

    /**
     * 设置编辑器个性化设置的字体大小
     */
    fun setEditorFontSize(fontSize: String, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["settingsFontSize"] = fontSize
        setConfigurations(
            option = option,
            success = { callback?.invoke(true) },
            fail = { _, _ ->
                callback?.invoke(false)
            },
        )
    }

    /**
     * 设置编辑器个性化设置的编辑器明暗模式
     *
     * @param isDarkMode 明暗模式是否为暗色
     */
    fun setEditorDarkMode(isDarkMode: Boolean, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["settingsDarkTheme"] = isDarkMode
        setConfigurations(
            option = option,
            success = { callback?.invoke(true) },
            fail = { _, _ ->
                callback?.invoke(false)
            },
        )
    }

    /**
     * 设置编辑器个性化设置的编辑器自动补全
     */
    fun setEditorAutoComplete(isAutoComplete: Boolean, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["settingsAutocomplete"] = isAutoComplete
        setConfigurations(
            option = option,
            success = { callback?.invoke(true) },
            fail = { _, _ ->
                callback?.invoke(false)
            },
        )
    }

    /**
     * 设置编辑器个性化设置的编辑器控制台汉化
     */
    fun setEditorConsoleLocalization(isLocalized: Boolean, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["settingsConsoleLocalization"] = isLocalized
        setConfigurations(
            option = option,
            success = { callback?.invoke(true) },
            fail = { _, _ ->
                callback?.invoke(false)
            },
        )
    }

    /**
     * 设置编辑器个性化设置的快捷键类型
     */
    fun setKeyboardType(type: String, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["settingsKeyboardType"] = type
        setConfigurations(
            option = option,
            success = { callback?.invoke(true) },
            fail = { _, _ ->
                callback?.invoke(false)
            },
        )
    }

    /**
     * 清除编辑器所有的标红标橙行
     * @param callback Boolean 清除结果的回调
     */
    fun setEditorClearMarkLine(callback: ((Boolean) -> Unit)?) {
        // A null reply counts as failure.
        pythonToolsManager?.postPythonMessage(
            name = "clearEditorMarkLine",
            data = null,
            function = { success ->
                // Only a reported success counts.
                callback?.invoke(success == true)
            },
        )
    }

    /**
     * 检查当前木之语言工程文件是否为空
     * @param callback Boolean 检查结果台回调
     * **/
    fun checkIfCurrentWoodProjectEmpty(callback: ((Boolean) -> Unit)?) {
        // The result is inverted relative to the call: success means the project is not empty, and
        // true is returned only on a failure reporting code 200.
        pythonToolsManager?.checkIfCurrentWoodProjectEmpty(
            success = {
                callback?.invoke(false)
            },
            fail = { code, message ->
                callback?.invoke(code == 200)
            },
        )
    }

    /**
     * 设置正则表达式配置项
     * @param regexpData 正则表达式配置项 JSON
     */
    fun setRegexpConfig(regexpData: String?, callback: ((Boolean, String) -> Unit)?) {
        val option = HashMap<String, Any?>()
        // A null config is sent as an empty string and not left out.
        val config = regexpData ?: ""
        option["regExpConfigJson"] = config
        setConfigurations(
            option = option,
            success = { callback?.invoke(true, "") },
            fail = { _, message ->
                callback?.invoke(false, message)
            },
        )
    }

    /**
     * 设置虚拟键盘自定义数据
     * @param fastInput 虚拟键盘上面快捷输入项（自定义数据）
     */
    fun setPresetWord(fastInput: String, callback: ((Boolean, String) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["virtualKeyboardPresetWord"] = fastInput
        setConfigurations(
            option = option,
            success = { callback?.invoke(true, "") },
            fail = { _, message ->
                callback?.invoke(false, message)
            },
        )
    }

    /**
     * 标记编辑器根据正则表达式匹配出的代码行
     * @param regExp String 正则表达式
     * @param callback Boolean 标记结果的回调
     */
    fun setEditorCodeMarkRegexpLine(regExp: String, callback: ((Boolean) -> Unit)?) {
        val option = HashMap<String, Any?>()
        option["regExp"] = regExp
        pythonToolsManager?.postPythonMessage(
            name = "markEditorRegexpLine",
            data = option,
            function = { success ->
                callback?.invoke(success == true)
            },
        )
    }

    /**
     * 获取当前侧边栏宽度
     */
    fun getSidebarWidth(callback: ((Boolean, SidebarWidth?) -> Unit)?) {
        // The parsed SidebarWidth may still be null even when the flag is true, for example when
        // the field is absent.
        pythonToolsManager?.getConfigurations("sidebarWidth", {
            val sidebarWidth = GsonUtil.parseGson(it.getJSONObjectField("sidebarWidth")?.toString(), SidebarWidth::class.java)
            callback?.invoke(true, sidebarWidth)
        }, { _, _ ->
            callback?.invoke(false, null)
        })
    }

    /**
     * 重置编辑器以恢复到初始状态
     */
    fun resetEditorStatus(call: (Boolean) -> Unit) {
        pythonToolsManager?.postPythonMessage(
            name = "resetEditorStatus",
            data = null,
            function = { success ->
                call.invoke(success == true)
            },
        )
    }

    /**
     * 运行作品
     */
    fun playWork() {
        // Fire-and-forget: the result of the run is not reported to any caller.
        pythonToolsManager?.playWork(
            success = {
            },
            fail = { _, _ ->
            },
        )
    }

    /**
     * 检查当前木之语言工程文件是否修改过
     * @param callback Boolean 检查结果台回调
     * **/
    fun checkIfCurrentWoodProjectChanged(callback: ((Boolean) -> Unit)?) {
        // Describes the loaded work for the change check. When workUrl is null, Android's
        // JSONObject.put leaves the url key out.
        val workObject = JSONObject()
        workObject.put("url", workUrl)
        // A url ending in ".py" is sent as version 1 and anything else as version 2. For example,
        // "demo.py" gives 1 and "demo.json" gives 2.
        workObject.put("version", if (workUrl?.endsWith(".py") == true) 1 else 2)
        // Success reports changed (true). A failure still reports true when its code is 200, and
        // false otherwise.
        pythonToolsManager?.checkIfCurrentWoodProjectChanged(
            payload = workObject,
            success = {
                callback?.invoke(true)
            },
            fail = { code, message ->
                callback?.invoke(code == 200)
            },
        )
    }

    /**
     * Receives a reply function and must call it with true or false. When no hook is set, the
     * tool's camera request is approved automatically.
     */
    fun setPrepareUseCameraListener(prepareUseCameraCallback: (((Boolean) -> Unit) -> Unit)?) {
        this.prepareUseCameraCallback = prepareUseCameraCallback
    }

    fun setCompleteUseCameraListener(completeUseCameraCallback: (() -> Unit)?) {
        this.completeUseCameraCallback = completeUseCameraCallback
    }

    /**
     * 获取作品ID
     */
    fun getWorkId(): String? = workId

    /**
     * 获取工作URL
     */
    fun getWorkUrl(): String? = workUrl

    /**
     * 设置作品ID
     * @param workId 作品ID
     */
    fun setWorkId(workId: String?) {
        this.workId = workId
    }

    /**
     * 设置工作URL
     * @param workUrl 工作URL
     */
    fun setWorkUrl(workUrl: String?) {
        this.workUrl = workUrl
    }

    /**
     * 添加一个素材分类
     * @param name 分类名称，为空时为“课程”
     * @param url 分类地址
     * @param callback 设置结果的回调
     */
    fun addMaterialClassification(
        name: String?,
        url: String?,
        callback: ((Boolean) -> Unit)?,
    ) {
        val option = HashMap<String, Any?>()
        // A null name is sent as the default category name and a null url as an empty string.
        option["name"] = name ?: "课程"
        option["url"] = url ?: ""
        pythonToolsManager?.postPythonMessage(
            name = "addMaterialClassification",
            data = option,
            function = { success ->
                callback?.invoke(success == true)
            },
        )
    }

    /**
     * The type argument is ignored, and the same label is used for every log and trace tag.
     */
    private fun getToolsTypeStr(type: CMToolsWorkType?): String = "Python"

    fun getToolsType(): String = "PYTHON"

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /** 常驻任务面板展开状态的回调，map 为工具返回的各项状态（"allStatus" 等） */
    interface PermanentTaskExpandedCallback {
        fun onCall(map: Map<String, String>?)
    }

    /**
     * Result sink for startScreenShot. success may receive null when the decoded bytes are not a
     * valid image.
     */
    interface ScreenShotCallback {
        fun success(bitmap: Bitmap?)
        fun error()
    }

    /** 作品状态：是否运行成功、内容是否修改过 */
    data class WorkStatus(val isRunSuccess: Boolean, val isContentChanged: Boolean)

    private var screenShotListener: ScreenShotCallback? = null
    private var viewHierarchyChangeListener: ((Boolean) -> Unit)? = null
    private var callStateListener: ToolsSdkMediaCallback? = null
    /**
     * Updated by getPermanentTaskExpanded from the tool's reply. It stays false until such a reply
     * arrives.
     */
    private var forceExternalExpanded = false

    /** 侧边栏任务面板是否显示 */
    var isTaskVisible: Boolean = false
        set(value) {
            // The message is posted on every assignment, even when the value does not change.
            field = value
            postMessage("setTaskVisible", mapOf("visible" to value))
        }

    /** 侧边栏提示是否显示 */
    var isPromptVisible: Boolean = false
        set(value) {
            field = value
            postMessage("setPromptVisible", mapOf("visible" to value))
        }

    /** 工具把常驻任务面板强制展开在外时为 true */
    fun isForceExternalExpanded(): Boolean = forceExternalExpanded

    fun getPermanentTaskExpanded(callback: PermanentTaskExpandedCallback) {
        postMessage("getPermanentTaskExpanded", null) { success, data ->
            val map = data?.keys()?.asSequence()?.associateWith { data.optString(it) }
            // Only a "true" string (any letter case) sets the flag to true. It is updated even
            // when the call did not succeed.
            map?.get("forceExternalExpanded")?.let { forceExternalExpanded = it.toBoolean() }
            // The caller receives null unless the call succeeded.
            callback.onCall(map.takeIf { success })
        }
    }

    fun resetSidebarTaskStatus() = postMessage("resetSidebarTaskStatus", null)

    /** 设置侧边栏常驻任务内容 */
    fun setTaskContent(hasTask: Boolean, taskDetail: StepTaskDetail) {
        // The task detail goes through Gson to JSON text and then back into a JSONObject, so it is
        // sent as a nested object and not as a string.
        postMessage("setTaskContent", mapOf("hasTask" to hasTask, "taskDetail" to JSONObject(GsonUtil.parseGson(taskDetail))))
    }

    /** 工具页面显示/隐藏（步骤切换） */
    fun changeToolsPageShow(show: Boolean) = postMessage("changeToolsPageShow", mapOf("show" to show))

    /** 读取作品状态，失败时回调 Result.failure */
    fun checkWorkStatus(callback: (Result<WorkStatus>) -> Unit) {
        postMessage("getWorkStatus", null) { success, data ->
            callback(
                if (success && data != null) {
                    // A missing or non-boolean field reads as false.
                    Result.success(WorkStatus(data.optBoolean("isRunSuccess"), data.optBoolean("isContentChanged")))
                } else {
                    Result.failure(IllegalStateException("getWorkStatus failed"))
                },
            )
        }
    }

    /** 截取工具画面，结果交给 listener（可由 setScreenShotListener 替换） */
    fun startScreenShot(listener: ScreenShotCallback) {
        // Kept in a field so that setScreenShotListener can redirect, or clear, the result while
        // the capture is still in flight.
        screenShotListener = listener
        postMessage("startScreenShot", null) { success, data ->
            val bytes = data?.optString("image")?.substringAfter("base64,")?.let { runCatching { Base64.decode(it, Base64.DEFAULT) }.getOrNull() }
            // Everything up to "base64," is dropped; a string with no such marker is decoded
            // whole. Undecodable or empty data leads to error instead of success.
            if (success && bytes != null && bytes.isNotEmpty()) {
                screenShotListener?.success(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            } else {
                screenShotListener?.error()
            }
        }
    }

    fun setScreenShotListener(listener: ScreenShotCallback?) {
        screenShotListener = listener
    }

    fun stopWork() = postMessage("stopWork", null)

    fun resetWorkStatus() = postMessage("resetWorkStatus", null)

    /** 暂停工具中正在播放的录音 */
    fun pauseRecordAudio() = postMessage("pauseRecordAudio", null)

    /** 工具全屏（舞台等）显隐变化，由会话事件 VIEW_HIERARCHY_CHANGED 回调 */
    fun setViewHierarchyChangeListener(listener: ((Boolean) -> Unit)?) {
        viewHierarchyChangeListener = listener
    }

    /** 工具询问通话状态时的应答 */
    fun setCallStateListener(listener: ToolsSdkMediaCallback?) {
        callStateListener = listener
    }

    /** 通话状态变化时告知工具 */
    fun onCallStateChange(audioOrVideoConnected: Boolean, isVideoConnected: Boolean) {
        // Both flags are sent on every change. For example, (true, false) reports an audio-only
        // call.
        postMessage("callStateChanged", mapOf("inCall" to audioOrVideoConnected, "videoInCall" to isVideoConnected))
    }

    /** 开始创作计时 */
    fun startCreate() = postMessage("startCreate", null)

    /**
     * Part of IToolsMediaApi, so the host can stop the sidebar task's media without knowing about
     * the tool.
     */
    override fun stopSidebarTaskMedia() = postMessage("stopSidebarTaskMedia", null)

    /** 向 Python 前端发一条消息；回调在主线程，带是否成功与返回的数据 */
    private fun postMessage(type: String, data: Map<String, Any?>?, callback: ((Boolean, JSONObject?) -> Unit)? = null) {
        // A null data map sends null and not an empty object. A null result counts as failure with
        // no data, and the callback always runs on the main thread.
        pythonToolsManager?.callWebHandlerSingleCommonAsync(type, data?.let { JSONObject(it) }) { result ->
            handler.post { callback?.invoke(result?.isSuccess == true, result?.successOriginData) }
        }
    }

    companion object
}
