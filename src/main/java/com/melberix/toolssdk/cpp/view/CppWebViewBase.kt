/*
 * Hosts the tool WebView and decides when its page counts as loaded, based on the CONFIG_SDK event
 * the page sends back. The constructor sets up the config and attaches the WebView.
 * addJavaScriptObjects builds the CppJavaScriptObjectManager and registers listeners before the JS
 * objects are added. A CONFIG_SDK event reports success or failure through configSdkResult. If no
 * event arrives before the timer on managerHandler fires, sendOnceHandShake tries a heartbeat
 * instead. Both paths end in loadFinish or loadFail, and a 7055 error report is sent even when the
 * handshake succeeds.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.jsobjects.CppJavaScriptObjectManager
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.InternalEvent
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.google.gson.Gson

abstract class CppWebViewBase : CppWebViewConfig {
    protected var jsObjectManager: CppJavaScriptObjectManager? = null
    private val loadTimeoutMills: Long = jsCallTimeoutMills + 3000L // 等待超时时间设置为Js回调给H5的时间+3s

    override var toolsManager: ICppToolsManager? = null
    private var currentToolType: String? = null

    /**
     * Read by the timeout post and remove calls, so initConfig must assign it before any of them
     * run.
     */
    private lateinit var jsConfigSDKTimeoutRunnable: Runnable

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initConfig()
        addView(getCurrentWebView())
    }

    override fun initConfig() {
        // Assigned before super.initConfig() so the lateinit field is already set if that call
        // reaches launchConfigSdkTimeOutRunnable, removeConfigSdkTimeOutRunnable or
        // destroyAllHandler, which would otherwise throw UninitializedPropertyAccessException.
        jsConfigSDKTimeoutRunnable = Runnable {
            sendOnceHandShake()
        }
        super.initConfig()
    }

    override fun addJavaScriptObjects() {
        val manager = CppJavaScriptObjectManager(getCurrentWebView(), this, toolsManager)
        // The field is set before the listeners are registered because
        // addJavaScriptObjectsListener reads jsObjectManager, not its argument. addJsObjects runs
        // last, so the CONFIG_SDK listener is in place before the page can report.
        jsObjectManager = manager
        manager.initJsObjects()
        addJavaScriptObjectsListener(jsObjectManager)
        jsObjectManager?.addJsObjects()
    }

    fun addJavaScriptObjectsListener(jsManage: CppJavaScriptObjectManager?) {
        jsObjectManager?.let { jsApi ->
            jsApi.setInternalConfigSdkResultListener { event ->
                ExtLog.dLoadResult("判断configSDK是否成功:$event")
                // Only CONFIG_SDK events count. A null value or an isSuccess that is not exactly
                // true is treated as failure.
                if (event.name == "CONFIG_SDK") {
                    if (event.value?.isSuccess == true) {
                        configSdkResult(true, null)
                    } else {
                        configSdkResult(false, event)
                    }
                }
            }
        }

        // Every session event is forwarded to toolSessionEvent, whatever its name.
        jsObjectManager?.setEventListener { toolSessionEvent(it) }
    }

    private fun configSdkResult(isSuccess: Boolean, event: InternalEvent?) {
        // The timer is cancelled first so the handshake fallback cannot run after a real configSDK
        // result.
        removeConfigSdkTimeOutRunnable()
        if (isSuccess) {
            loadFinish()
        } else {
            // Missing fields fall back to 7002. For example, an event whose value is null yields
            // IResult(7002, ToolsError(CMTStatus.getDescription(7002))).
            val status = event?.value?.status ?: 7002
            val msg = event?.value?.message ?: CMTStatus.getDescription(7002)
            val error = ToolsError(msg)
            loadFail(IResult(status, error))
        }
    }

    /**
     * Runs when the configSDK timer fires. If jsObjectManager is null it does nothing, so neither
     * loadFinish nor loadFail is called.
     */
    fun sendOnceHandShake() {
        jsObjectManager?.sendOnceHandShake({ data ->
            ExtLog.dLoadResult("internalJsApi收到握手成功,回调didFinish")
            loadFinish()
            // The load still succeeds, but the missing configSDK reply is reported as 7055 along
            // with the WebView user agent.
            WoodToolsManager.sendErrorReport(
                    IResult(
                            7055,
                            ToolsError("jsConfigSDK超时,\u0020但是dsBridge心跳接口通讯成功,\u0020" +
                                    "WebView\u0020userAgent为:" + getDefaultUA())
                    ),
                    null
            )
        }, { code, msg ->
            ExtLog.dLoadResult("internalJsApi收到握手失败,回调didFail")
            loadFail(
                    IResult(
                            7055,
                            ToolsError("jsConfigSDK超时,\u0020并且dsBridge心跳接口通讯失败,\u0020" +
                                    "WebView\u0020userAgent为:" + getDefaultUA())
                    )
            )
        })
    }

    /**
     * 注销所有Handler
     */
    override fun destroyAllHandler() {
        // Clears every pending callback on the manager handler, including the configSDK timeout.
        // The view handler is shared by the whole window, so only this view's timeout is removed there.
        viewHandler?.removeCallbacks(jsConfigSDKTimeoutRunnable)
        managerHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * 获取Handler
     */
    override val viewHandler: Handler?
        get() = super.getHandler()

    /**
     * 获取Handler
     */
    override val managerHandler: Handler?
        get() = toolsManager?.mainHandler

    /**
     * 获取jsObjectsManager
     */
    override fun getJsObjectsManager(): CppJavaScriptObjectManager? {
        return jsObjectManager
    }

    /**
     * 开始configSdk 超时计时器
     */
    override fun launchConfigSdkTimeOutRunnable() {
        // A page that has already loaded needs no fallback handshake.
        if (isLoadSucceed()) {
            return
        }
        // The timer is posted on managerHandler, so removeCallbacksAndMessages(null) in
        // destroyAllHandler also clears it.
        managerHandler?.postDelayed(jsConfigSDKTimeoutRunnable, loadTimeoutMills)
        ExtLog.dLoadResult("开始configSdk超时倒计时")
    }

    /**
     * 移除configSdk 超时计时器
     */
    override fun removeConfigSdkTimeOutRunnable() {
        // removeCallbacks drops every pending copy of the runnable, so one call cancels any
        // repeated launches.
        managerHandler?.removeCallbacks(jsConfigSDKTimeoutRunnable)
        ExtLog.dLoadResult("移除configSDK倒计时")
    }

    /**
     * 注销所有js对象
     */
    override fun destroyAllJavaScriptObject() {
        jsObjectManager?.onDestroy()
    }

    /**
     * Only builds the Runnable and schedules nothing. When run, it hands fail a CppWebReturnResult
     * with code 7052. Timeouts for application.onMessage are not logged.
     */
    fun getCallJsTimeoutNew(method: String, fail: ((CppWebReturnResult) -> Unit)?) = Runnable {
        val result = CppWebReturnResult().apply {
            code = 7052
            errorMessage = "call js method time out!!"
        }
        fail?.invoke(result)
        if ("application.onMessage" != method) WebLogEventUtils.timeout("原生调用js超时", method)
    }

    /**
     * Same as getCallJsTimeoutNew, but reports 7052 and the message as two separate arguments.
     */
    fun getCallJsTimeout(method: String, fail: ((Int, String) -> Unit)?) = Runnable {
        fail?.invoke(7052, "call js method time out!!")
        if ("application.onMessage" != method) WebLogEventUtils.timeout("原生调用js超时", method)
    }

    override fun setToolType(toolType: String?) {
        currentToolType = toolType
    }

    override fun isToolTypePlayer(): Boolean {
        // Uses the value stored by setToolType, not getToolType. A null type gives false.
        return "CPP_PLAYER" == currentToolType
    }

    /**
     * These are re-declared abstract for subclasses. CppWebViewBiz implements getToolType,
     * getHeaderToken, getWorkTypeAndEnterFrom and getEnterFrom, while getGson and setLoadSucceed
     * remain abstract there.
     */
    abstract override fun getToolType(): String?
    abstract override fun getHeaderToken(): String
    abstract override fun getWorkTypeAndEnterFrom(): Pair<String, String>
    abstract override fun getGson(): Gson

    abstract override fun getEnterFrom(): String?

    abstract override fun setAccountListener(accountListener: AccountJsApi.AccountListener?)
    abstract override fun setLoginResult(loginResult: Boolean)
    abstract override fun setBindPhoneResult(loginResult: Boolean)
    abstract override fun setCameraPrepareListener(cameraPrepareListener: ((Function1<Boolean, Unit>) -> Unit)?)
    abstract override fun setCameraCloseCallback(cameraCloseCallback: (() -> Unit)?)
    abstract override fun setVideoPlayCompleteListener(videoPlayCompleteListener: ((CodeLabVideoData?, ((Boolean, Boolean) -> Unit)) -> Unit)?)
    abstract override fun setPythonCapture(pythonCapture: ((Function1<String, Unit>) -> Unit)?)

    abstract override fun setStateButtonsListener(stateButtonsListener: LoadingFullScreenPop.ButtonOnClickListener)

    abstract override fun setLoadSucceed(loadSucceed: Boolean)
}
