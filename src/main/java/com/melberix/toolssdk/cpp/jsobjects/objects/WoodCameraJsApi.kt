/*
 * Exposes hardware camera control to web pages through the JavaScript bridge: start, orientation
 * switch, photo capture, close and manual focus. Each call looks up the Activity from the web
 * view's context, runs its camera work on the UI thread through the single shared CameraUtils
 * instance, and answers the handler with a Gson-serialized IResult, where 2000 means success and
 * 7152–7155 mark failures of start, capture/focus, switch and close. Start first asks the host
 * WoodToolsManager for low-priority camera use, then the optional cameraPrepareListener. It
 * reports success only when CameraUtils signals a full start. That moment sets isLaunchSuccess and
 * the manager's in-use priority, which close and the close button clear again, and
 * switchOrientation refuses to run until isLaunchSuccess is set.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.ViewGroup
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraCaptureResult
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraOrientation
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraStartControl
import com.melberix.toolssdk.utils.CameraUtils
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

import org.json.JSONObject

/** 硬件相机 */
class WoodCameraJsApi(val toolsWebView: ICppWebView?) : CppBaseJsApi() {
    /** 摄像头是否已启动成功 */
    internal var isLaunchSuccess = false

    /** 摄像头准备状态监听器 */
    var cameraPrepareListener: ((onResult: (Boolean) -> Unit) -> Unit)? = null

    /** 摄像头关闭回调 */
    var cameraCloseCallback: (() -> Unit)? = null

    /** 摄像头工具类 */
    private val cameraUtils = CameraUtils()

    /** 摄像头切换状态标记，防止重复调用切换前置/后置摄像头 */
    @Volatile
    private var isSwitching = false

    companion object

    /**
     * Yields null when there is no web view or its toolsManager is not a WoodToolsManager; callers
     * use safe calls, so host coordination is then skipped.
     */
    private fun woodToolsManager() = toolsWebView?.toolsManager as? WoodToolsManager

    /** 启动摄像头 */
    @JavascriptInterface
    fun start(msg: Any, handler: CompletionHandler<String>) {
        // The bridge payload must be a JSONObject; its text is re-parsed by Gson into the typed
        // start parameters.
        val control =
            Gson().fromJson((msg as JSONObject).toString(), JSICameraStartControl::class.java)
        ExtLog.dCamera("启动摄像头，参数：$control")

        // 记录web传入的宽高
        val width = control.w
        // Width and height are only logged here; they reach CameraUtils inside control.
        val height = control.h
        ExtLog.dCamera("web返回的w,h宽高: ${width}x$height")

        // 获取当前Activity上下文
        val context = toolsWebView?.viewContext
        val activity = context as? android.app.Activity

        // Without an Activity there is no UI thread to post to, so start fails at once with 7152.
        if (activity == null) {
            val errorResult = IResult(7152, "上下文为空")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // One state object per start call, shared by every reply path in startExecute, so
        // whichever of error, exception, failed start or full start comes first is the only one
        // sent.
        val resultState = StartResultState()

        // Deferred so it can run either from the manager's permission callback or directly. A set
        // prepare listener gets a callback and decides: false replies 7152, true starts. With no
        // listener the start goes ahead without asking.
        val launch = {
            cameraPrepareListener?.let { cameraPrepareListener ->
                cameraPrepareListener { isAllowLaunch ->
                    if (isAllowLaunch) {
                        startExecute(activity, this, handler, control, resultState)
                    } else {
                        val result = IResult(7152, "app有其他摄像头在用")
                        handler.complete(gson().toJson(result))
                    }
                }
            } ?: run {
                startExecute(activity, this, handler, control, resultState)
            }
        }
        // 先问宿主（如录屏）是否占用摄像头，宿主占用时同样回 7152
        woodToolsManager()?.requestCameraUse(MediaUsePriority.Low) { allowed ->
            if (allowed) {
                // The trailing elvis runs launch() when the safe-call chain yields null, for
                // example when there is no WoodToolsManager.
                launch()
            } else {
                handler.complete(gson().toJson(IResult(7152, "app有其他摄像头在用")))
            }
        } ?: launch()

    }

    /**
     * self is the same instance, passed from the launch lambda. The callback is registered before
     * startCamera so that events fired during the start are not lost.
     */
    private fun startExecute(
        activity: android.app.Activity,
        self: WoodCameraJsApi,
        handler: CompletionHandler<String>,
        control: JSICameraStartControl,
        resultState: StartResultState
    ) {
        // 在UI线程中执行摄像头开启
        activity.runOnUiThread {
            try {
                // 获取WebView的父容器
                val webView = self.toolsWebView?.getCurrentWebView()
                // The preview needs the web view's parent as its host. This early return leaves
                // resultState unset, but nothing else can reply because the camera was never
                // started.
                val webContainer = webView?.parent as? ViewGroup ?: run {
                    val errorResult = IResult(7152, "无法获取WebView父容器")
                    handler.complete(gson().toJson(errorResult))
                    return@runOnUiThread
                }

                // 设置摄像头回调
                self.cameraUtils.setCameraCallback(object :
                    CameraUtils.CameraCallback {
                    override fun onCameraStarted() {
                        ExtLog.dCamera("摄像头设备打开成功，等待预览会话创建")
                    }

                    override fun onCameraStopped() {
                        ExtLog.dCamera("摄像头已停止")
                    }

                    override fun onCameraSwitched(cameraId: String) {
                        ExtLog.dCamera("摄像头切换成功，ID: $cameraId")
                    }

                    // The error code and message come from CameraUtils as they are, not from the
                    // 715x table.
                    override fun onCameraError(errorCode: Int, errorMessage: String) {
                        // 只有在还没返回结果时才返回错误信息
                        if (resultState.trySetResult()) {
                            ExtLog.dCamera("摄像头最终失败 - 错误码: $errorCode, 错误信息: $errorMessage")
                            val errorResult = IResult(errorCode, errorMessage)
                            handler.complete(gson().toJson(errorResult))
                            ExtLog.dCamera("通知web,摄像头启动失败: $errorResult")
                        } else {
                            // 已经返回了结果，这里不再回调，避免重复通知
                            ExtLog.dCamera("摄像头错误但已返回结果，忽略: $errorMessage")
                        }
                    }

                    // The start handler has already been used, so nothing is sent to the web here.
                    // Unlike close(), this path neither calls stopCamera nor invokes
                    // cameraCloseCallback. It only closes the dialog and clears the launch and
                    // in-use state.
                    override fun onClickClose() {
                        // 关闭摄像头窗口
                        self.toolsWebView?.toolsManager?.closeCameraDialog {
                            ExtLog.dCamera("通知web关闭摄像头:${it?.isSuccess}")
                        }
                        self.isLaunchSuccess = false
                        self.woodToolsManager()?.setCameraInUse(null)
                    }

                    // This is the only place isLaunchSuccess becomes true and the camera is marked
                    // in use at Low priority. close() and onClickClose undo both.
                    override fun onCameraFullyStarted() {
                        // 只有在还没返回结果时才返回成功信息
                        if (resultState.trySetResult()) {
                            ExtLog.dCamera("摄像头完全启动成功，通知web")
                            val successResult = IResult(2000, "摄像头启动成功")
                            handler.complete(gson().toJson(successResult))
                            self.isLaunchSuccess = true
                            self.woodToolsManager()?.setCameraInUse(MediaUsePriority.Low)
                            ExtLog.dCamera("通知web,摄像头启动成功: $successResult")
                        } else {
                            ExtLog.dCamera("摄像头启动成功但已返回结果，忽略")
                        }
                    }
                })

                // 启动摄像头
                val success = self.cameraUtils.startCamera(activity, control, webContainer)

                // If startCamera returns false and CameraUtils also fires onCameraError, only the
                // first of the two reaches the web.
                if (!success) {
                    // 只有在还没返回结果时才返回启动失败错误
                    if (resultState.trySetResult()) {
                        val errorResult = IResult(7152, "启动摄像头失败")
                        handler.complete(gson().toJson(errorResult))
                    }
                }
                // 如果启动成功，不立即返回结果，等待onCameraFullyStarted回调

            } catch (e: Exception) {
                // 只有在还没返回结果时才返回异常错误
                if (resultState.trySetResult()) {
                    // Exceptions thrown while registering or starting are folded into the same
                    // single 7152 reply.
                    ExtLog.dCamera("启动摄像头失败：${e.message}")
                    val errorResult = IResult(7152, "启动摄像头失败：${e.message}")
                    handler.complete(gson().toJson(errorResult))
                }
            }
        }
    }

    /** 切换摄像头方向 */
    @JavascriptInterface
    fun switchOrientation(msg: Any, handler: CompletionHandler<String>) {
        // The requested orientation is parsed and logged only. switchCamera takes no argument, so
        // CameraUtils decides which camera to switch to.
        val orientation =
            Gson().fromJson((msg as JSONObject).toString(), JSICameraOrientation::class.java)
        ExtLog.dCamera("切换摄像头方向，参数：$orientation")

        // This fails before the camera has fully started, and again after close or the close
        // button has reset the flag.
        if (!isLaunchSuccess) {
            val errorResult = IResult(7154, "摄像头未启动")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // 获取当前Activity上下文
        val context = toolsWebView?.viewContext
        val activity = context as? android.app.Activity

        if (activity == null) {
            val errorResult = IResult(7154, "上下文为空")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // 检查是否正在切换中，防止重复调用
        if (isSwitching) {
            // A call made during a switch gets a 2000 reply after 200 ms without switching again.
            // For example, two taps 300 ms apart produce one camera switch and two success
            // replies.
            ExtLog.dCamera("摄像头正在切换中，延迟200ms后响应")
            // 延迟200ms后在主线程响应
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                val result = IResult(2000, "摄像头方向切换成功")
                handler.complete(gson().toJson(result))
                ExtLog.dCamera("延迟响应：摄像头方向切换成功")
            }, 200)
            return
        }

        // 设置切换状态
        isSwitching = true

        // 在UI线程中执行摄像头切换
        activity.runOnUiThread {
            // isSwitching was already set on the calling thread before this post, so a second
            // bridge call that arrives before the UI thread runs still sees it.
            try {
                // 调用摄像头工具类的切换方法
                val success = cameraUtils.switchCamera()

                // On success the flag stays set for another 1000 ms, and the clear and the reply
                // happen together. Calls in that window take the 200 ms shortcut.
                if (success) {
                    // 延迟1000ms后响应
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                        // 重置切换状态
                        isSwitching = false

                        val result = IResult(2000, "摄像头方向切换成功")
                        handler.complete(gson().toJson(result))
                        ExtLog.dCamera("摄像头方向切换成功")
                    }, 1000)
                } else {
                    // 重置切换状态
                    isSwitching = false

                    val errorResult = IResult(7154, "摄像头方向切换失败")
                    handler.complete(gson().toJson(errorResult))
                    ExtLog.dCamera("摄像头方向切换失败")
                }
            } catch (e: Exception) {
                // 重置切换状态
                isSwitching = false

                val errorResult = IResult(7154, "摄像头方向切换失败：${e.message}")
                handler.complete(gson().toJson(errorResult))
                ExtLog.dCamera("摄像头方向切换失败：${e.message}")
            }
        }
    }

    /** 拍照 */
    @JavascriptInterface
    fun capture(msg: Any, handler: CompletionHandler<String>) {
        // msg is unused, and capture does not check isLaunchSuccess.
        ExtLog.dCamera("执行拍照操作")

        // 获取当前Activity上下文
        val context = toolsWebView?.viewContext
        val activity = context as? android.app.Activity

        if (activity == null) {
            val errorResult = IResult(7153, "上下文为空")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // 在UI线程中执行拍照操作
        activity.runOnUiThread {
            try {
                // The return value only says whether the capture began; the photo or error arrives
                // later through the callback. A false return replies 7153.
                val started = cameraUtils.capture(object : CameraUtils.CaptureCallback {
                    override fun onPhotoCaptured(base64Data: String) {
                        // 拍照成功，返回base64数据给web
                        val result = JSICameraCaptureResult(base64Data)
                        val successResult = IResult(2000, result)
                        handler.complete(gson().toJson(successResult))
                        ExtLog.dCamera("拍照成功并返回结果给web")
                    }

                    override fun onCaptureError(errorCode: Int, errorMessage: String) {
                        // 拍照失败，返回错误信息
                        val errorResult = IResult(errorCode, errorMessage)
                        handler.complete(gson().toJson(errorResult))
                        ExtLog.dCamera("拍照错误: $errorMessage")
                    }
                })
                if (!started) {
                    val errorResult = IResult(7153, "拍照失败")
                    handler.complete(gson().toJson(errorResult))
                    ExtLog.dCamera("拍照失败")
                }
            } catch (e: Exception) {
                val errorResult = IResult(7153, "拍照失败：${e.message}")
                handler.complete(gson().toJson(errorResult))
                ExtLog.dCamera("拍照失败：${e.message}")
            }
        }
    }

    /** 关闭摄像头 */
    @JavascriptInterface
    fun close(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dCamera("关闭摄像头")

        // 获取当前Activity上下文
        val context = toolsWebView?.viewContext
        val activity = context as? android.app.Activity

        if (activity == null) {
            val errorResult = IResult(7155, "上下文为空")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // 在UI线程中执行摄像头关闭操作
        activity.runOnUiThread {
            // The container may be null here and is passed to stopCamera as is.
            try {
                // 获取WebView的父容器
                val webView = toolsWebView?.getCurrentWebView()
                val webContainer = webView?.parent as? ViewGroup

                // 调用摄像头工具类的关闭方法
                cameraUtils.stopCamera(webContainer)

                // 返回成功结果
                val successResult = IResult(2000, "摄像头关闭成功")
                // The web gets its reply before cameraCloseCallback runs and before the launch and
                // in-use state is cleared.
                handler.complete(gson().toJson(successResult))
                cameraCloseCallback?.invoke()
                isLaunchSuccess = false
                woodToolsManager()?.setCameraInUse(null)
                ExtLog.dCamera("摄像头关闭成功")
            } catch (e: Exception) {
                val errorResult = IResult(7155, "摄像头关闭失败：${e.message}")
                handler.complete(gson().toJson(errorResult))
                ExtLog.dCamera("摄像头关闭失败：${e.message}")
            }
        }
    }

    /** 主动触发对焦 */
    @JavascriptInterface
    fun triggerFocus(msg: Any, handler: CompletionHandler<String>) {
        // Like capture, this does not check isLaunchSuccess and shares capture's 7153 code.
        ExtLog.dCamera("web请求触发对焦")

        // 获取当前Activity上下文
        val context = toolsWebView?.viewContext
        val activity = context as? android.app.Activity

        if (activity == null) {
            val errorResult = IResult(7153, "上下文为空")
            handler.complete(gson().toJson(errorResult))
            return
        }

        // 在UI线程中执行对焦操作
        activity.runOnUiThread {
            try {
                // 调用摄像头工具类的手动对焦方法
                cameraUtils.triggerFocus()

                // 返回成功结果
                val successResult = IResult(2000, "对焦触发成功")
                // Success means only that triggerFocus returned without throwing; the focus result
                // itself is not reported.
                handler.complete(gson().toJson(successResult))
                ExtLog.dCamera("对焦触发成功")
            } catch (e: Exception) {
                val errorResult = IResult(7153, "对焦触发失败：${e.message}")
                handler.complete(gson().toJson(errorResult))
                ExtLog.dCamera("对焦触发失败：${e.message}")
            }
        }
    }

    /**
     * 统一处理 start 回调，确保无论成功、失败还是异常都只返回一次结果。
     */
    private class StartResultState {
        /**
         * Written only inside the synchronized method, so the volatile marker adds visibility but
         * the lock is what guards it.
         */
        @Volatile
        private var hasReturnedResult = false

        /**
         * The check and the set happen under one lock, so two concurrent callers cannot both see
         * false. Example: if onCameraError and the startCamera-false path race, exactly one of
         * them gets true and sends a reply.
         */
        @Synchronized
        fun trySetResult(): Boolean {
            if (!hasReturnedResult) {
                hasReturnedResult = true
                return true
            }
            return false
        }
    }
}
