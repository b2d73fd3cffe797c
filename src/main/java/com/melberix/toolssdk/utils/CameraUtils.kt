/*
 * Runs a Camera2 preview inside a view container. startCamera validates the environment and, when
 * permission is denied, requests it and finishes asynchronously. It then tears down any earlier
 * run, inserts a CameraPreviewView, prepares the background thread, camera selection, ImageReader
 * and session callbacks, and opens the device only once the preview surface reports ready. Device
 * callbacks set isCameraStarted and create the capture session; a delayed main-thread check then
 * starts the preview and periodic focus. isManuallyClosing separates internal closes from
 * preemption, and after preemption the saved start option and parent are replayed after one
 * second. Results and failures flow out through CameraCallback and CaptureCallback.
 */
package com.melberix.toolssdk.utils

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraStartControl

/**
 * 摄像头工具类
 */
class CameraUtils {

    /**
     * Codes passed to onCameraError and onCaptureError. startCamera matches 7151 together with an
     * exact message to decide whether to request permission.
     */
    companion object {
        /**
         * 摄像头错误码
         */
        const val ERROR_CAMERA_ERROR = 7151 // 摄像头请求错误
        /**
         * Reported for start-path failures: preview creation, exceptions during internal start, a
         * failed start after permission is granted, and device onError during the initial open.
         */
        const val ERROR_CAMERA_CREATE_FAILED = 7152 // 创建摄像头失败
        /**
         * Reported by capture when there is no device, when the ImageReader surface or handler is
         * missing, or when an exception is thrown.
         */
        const val ERROR_CAMERA_CAPTURE_FAILED = 7153 // 拍照失败
        /**
         * Reported by switchCamera when it throws, and by the switch path's own open callbacks.
         */
        const val ERROR_CAMERA_SWITCH_FAILED = 7154 // 切换摄像头失败

    }

    /**
     * Set by each start call. autoRecaptureCamera casts it back to Activity, and the onError
     * diagnostics dereference it with !!.
     */
    private var context: Context? = null
    /**
     * validateCameraEnvironment gates startup. Its permission and hardware checks are also reused
     * for the onError diagnostic log.
     */
    private val permissionManager = CameraPermissionManager()

    // 保存的启动参数，用于抢占后自动恢复
    private var savedStartOption: JSICameraStartControl? = null
    /**
     * Read only by autoRecaptureCamera. stopCamera nulls both fields, so an explicit stop disables
     * recapture until the next start writes them again.
     */
    private var savedParentView: ViewGroup? = null

    // 回调接口
    interface CameraCallback {
        /**
         * Fired from onOpened on the initial open path after isCameraStarted is set. It is not
         * fired when switching cameras.
         */
        fun onCameraStarted()
        /**
         * Fired only from the preview's close-button lambda, not from stopCamera.
         */
        fun onCameraStopped()
        /**
         * Fired about 100 ms after the session-created callback, once updatePreview succeeds. The
         * recovery session path does not fire it.
         */
        fun onCameraFullyStarted() // 完全启动回调，所有资源初始化完成
        /**
         * Receives either this class's codes or the codes carried by manager result objects.
         */
        fun onCameraError(errorCode: Int, errorMessage: String)
        /**
         * Fired right after onCameraStopped, in the same close-button lambda.
         */
        fun onClickClose()
        /**
         * Receives the id from the switch result. It fires as soon as switchCameraInternal has
         * requested the reopen, before the new device reports onOpened.
         */
        fun onCameraSwitched(newCameraId: String)
    }

    // 拍照完成后回调接口
    interface CaptureCallback {
        /**
         * Receives the base64 string handed over by the image processor's captured callback.
         */
        fun onPhotoCaptured(base64Data: String)
        /**
         * Fired only by capture() in this class.
         */
        fun onCaptureError(errorCode: Int, errorMessage: String)
    }

    /** 默认拍照回调，capture 未传入回调时使用 */
    private var captureCallback: CaptureCallback? = null

    /** 由调用者注入的主生命周期回调，在各回调节点中转发 */
    private var cameraCallback: CameraCallback? = null

    /** 设置主生命周期回调，各节点（启动/切换/错误等）通知调用者 */
    fun setCameraCallback(callback: CameraCallback) {
        // Replaces any earlier callback. Every notification uses ?., so with no callback set,
        // errors are only logged.
        cameraCallback = callback
    }

    // 摄像头断开连接回调
    private var cameraDisconnectedCallback: ((cameraId: String, reason: String) -> Unit)? = null

    // 预览界面
    private var cameraPreview: CameraPreviewView? = null

    // 管理器实例
    private val deviceManager = CameraDeviceManager()
    /**
     * These hold the capture session and its retries, the ImageReader, and the background thread.
     * Their handler is shared by device opening, session creation, ImageReader and focus requests.
     */
    private val sessionManager = CameraSessionManager()
    private val imageProcessor = CameraImageProcessor()
    private val threadManager = CameraThreadManager()

    // 状态标志
    internal var isCameraStarted = false

    /** 标记是否为内部主动关闭（非外部抢占），在 onDisconnected 中用于区分关闭原因 */
    private var isManuallyClosing = false

    /** 并发锁：防止重复创建恢复预览会话 */
    @Volatile private var isRecovering = false

    /**
     * 启动摄像头
     */
    fun startCamera(context: Activity, option: JSICameraStartControl, parentView: ViewGroup): Boolean {
        // Resolves in one of three ways: a synchronous true or false, or true while permission is
        // still pending. Each failure is also reported through onCameraError.
        return try {
            ExtLog.dCamera("utils启动摄像头：${option}")
            // Stored before validation so the context exists for the permission request and the
            // later diagnostics.
            this.context = context
            this.savedStartOption = option
            this.savedParentView = parentView

            // 设置管理器上下文
            imageProcessor.setContext(context)
            sessionManager.setContext(context)

            // 验证摄像头环境
            val validateResult = permissionManager.validateCameraEnvironment(context)
            // An invalid result is treated as a permission case only when both the code is 7151
            // and the message is exactly the denial text. Anything else is reported and returns
            // false.
            if (!validateResult.isValid) {
                // 如果是权限被拒绝错误，尝试动态申请权限
                if (validateResult.errorCode == ERROR_CAMERA_ERROR && validateResult.errorMessage == "摄像头权限被拒绝") {
                    // Android 23+ 支持动态申请摄像头权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 使用权限管理器请求摄像头权限
                        PermissionManager.requestCameraPermission(context, "PYTHON", true) { granted ->
                            if (granted) {
                                // Runs after startCamera has already returned true. The
                                // three-argument overload stops the old run, rebuilds the preview
                                // and skips validation.
                                ExtLog.dCamera("权限获取成功，重新启动摄像头")
                                // 权限获取成功后重新启动摄像头
                                val success = startCameraInternal(context, option, parentView)
                                // A false return here adds a 7152 notification naming the
                                // post-permission start.
                                if (!success) {
                                    ExtLog.dCamera("权限获取后启动摄像头失败")
                                    cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "权限获取后启动摄像头失败")
                                }
                            } else {
                                // On denial the original validation code and message are
                                // forwarded, not a new code.
                                ExtLog.dCamera("权限获取失败")
                                cameraCallback?.onCameraError(validateResult.errorCode, validateResult.errorMessage)
                            }
                        }
                        // true only means the request is under way. The real outcome arrives later
                        // through the callbacks.
                        return true // 异步处理权限，直接返回true
                    } else {
                        // Android 23以下没有权限模型，直接启动摄像头
                        startCameraInternal(context, option, parentView)
                        // The result of startCameraInternal is ignored here, so the caller gets
                        // true even if that start failed.
                        return true
                    }
                }

                // Covers every invalid result outside the permission case.
                cameraCallback?.onCameraError(validateResult.errorCode, validateResult.errorMessage)
                return false
            }

            // 停止当前摄像头（如果正在运行）
            stopCamera()
            // stopCamera has just nulled the saved values, so they are written again here. Without
            // this, a later preemption would find nothing to replay.
            this.savedStartOption = option
            this.savedParentView = parentView

            // 创建并添加预览视图
            if (!createCameraPreview(context, option, parentView)) {
                // createCameraPreview has already cleaned up and reported the error.
                return false
            }

            // 内部启动摄像头逻辑
            return startCameraInternal(context)

        } catch (e: Exception) {
            // Catches anything thrown on the synchronous path and reports it with code 7152.
            ExtLog.dCamera("启动摄像头失败：${e.message}")
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "启动摄像头失败：${e.message}")
            false
        }
    }

    /**
     * 内部启动摄像头逻辑（需要权限验证后调用）
     */
    private fun startCameraInternal(context: Activity, option: JSICameraStartControl, parentView: ViewGroup): Boolean {
        // Same sequence as the tail of startCamera but without validation. The permission callback
        // uses it. Its catch also tears down the preview.
        return try {
            this.context = context

            // 停止当前摄像头（如果正在运行）
            stopCamera()
            // Written again because the stopCamera call above cleared them.
            this.savedStartOption = option
            this.savedParentView = parentView

            // 创建并添加预览视图
            if (!createCameraPreview(context, option, parentView)) {
                return false
            }

            // 内部启动摄像头逻辑
            return startCameraInternal(context)

        } catch (e: Exception) {
            // Cleanup runs before the error is reported, so a listener sees the preview already
            // removed.
            ExtLog.dCamera("内部启动摄像头失败：${e.message}")
            cleanupPreviewOnFailure()
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "内部启动摄像头失败：${e.message}")
            false
        }
    }

    /**
     * 创建摄像头预览视图
     *
     * @param context Activity 上下文
     * @param option 摄像头启动配置
     * @param parentView 预览视图的父容器
     * @return true 表示创建成功，false 表示失败
     */
    private fun createCameraPreview(
        context: Activity,
        option: JSICameraStartControl,
        parentView: ViewGroup
    ): Boolean {
        // Returns true only after the new view is attached. Any exception cleans up and reports
        // 7152.
        return try {
            // 如果旧预览已存在，从父容器移除并置空引用
            cameraPreview?.let {
                // Only the existing preview is removed from this parent before a new one is built.
                // The reference is cleared so cleanup does not act on a detached view.
                parentView.removeView(it)
                cameraPreview = null
            }
            // 创建预览视图，通过 lambda 回调处理用户点击关闭按钮的销毁流程
            cameraPreview = CameraPreviewView(context, option) {
                // Close-button path. stopCamera runs without a parent, so the view is removed
                // here. The order is stop, remove, onCameraStopped, onClickClose. stopCamera also
                // clears the saved values, so no recapture follows.
                stopCamera()
                parentView.removeView(cameraPreview)
                cameraPreview = null
                cameraCallback?.onCameraStopped()
                cameraCallback?.onClickClose()
            }
            // 使用配置中的布局参数设置预览视图大小
            cameraPreview?.layoutParams = option.getFrameLayoutParams(context)

            // 将预览视图添加到父容器中
            parentView.addView(cameraPreview)
            // At this point the view is attached, but the camera is not yet open.
            true
        } catch (e: Exception) {
            ExtLog.dCamera("创建预览视图失败：${e.message}")
            // cleanupPreviewOnFailure detaches the half-built view through its own parent.
            cleanupPreviewOnFailure()
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "创建预览视图失败：${e.message}")
            false
        }
    }

    /**
     * 内部启动摄像头方法
     *
     * @param context Activity 上下文
     * @return true 表示初始化成功，false 表示失败
     */
    private fun startCameraInternal(context: Activity): Boolean {
        // Setup order matters. The thread comes first because the ImageReader needs its handler.
        // The device manager is initialised before the other managers receive it. Selection must
        // succeed before the ImageReader is created. Returning true means setup is done; the
        // device opens later, from the surface-ready callback.
        return try {
            // 启动摄像头相关组件（线程、设备、Surface等）
            if (!threadManager.startBackgroundThread()) {
                // A thread start failure returns false without calling onCameraError.
                return false
            }
            deviceManager.initialize(context)
            // Both managers get the device manager before selectCamera and createImageReader use
            // it.
            sessionManager.setDeviceManager(deviceManager)
            imageProcessor.setDeviceManager(deviceManager)
            val selectCameraResult = deviceManager.selectCamera()
            // On a failed selection, the preview is removed and the thread stopped, and the
            // manager's own code and message are forwarded.
            if (!selectCameraResult.success) {
                cleanupPreviewOnFailure()
                threadManager.stopBackgroundThread()
                cameraCallback?.onCameraError(selectCameraResult.errorCode, selectCameraResult.errorMessage)
                return false
            }

            // 创建ImageReader
            if (!imageProcessor.createImageReader(threadManager.backgroundHandler!!)) {
                // Unlike a selection failure, no onCameraError is sent here.
                cleanupPreviewOnFailure()
                threadManager.stopBackgroundThread()
                return false
            }

            // 设置会话回调
            sessionManager.setSessionCallbacks(
                onCreated = {
                    // 使用延迟确保所有资源都准备好，主动检查状态
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Runs on the main thread 100 ms after the session is created. The device,
                        // surface and handler are read again because stop or cleanup may have
                        // cleared them in that window.
                        val cameraDevice = deviceManager.getCameraDevice()
                        val previewSurface = cameraPreview?.getPreviewSurface()
                        val backgroundHandler = threadManager.backgroundHandler

                        // If any of the three is null, the retry is delegated to the session
                        // manager rather than failing outright.
                        if (cameraDevice != null && previewSurface != null && backgroundHandler != null) {
                            // Success fires onCameraFullyStarted and starts periodic focus.
                            // startPeriodicFocus ignores repeat calls, so repeated successes add
                            // no extra timers.
                            val success = sessionManager.updatePreview(cameraDevice, previewSurface, backgroundHandler)
                            if (success) {
                                cameraCallback?.onCameraFullyStarted()
                                startPeriodicFocus()

                                ExtLog.dCamera("摄像头完全启动成功")
                            } else {
                                ExtLog.dCamera("预览更新失败，触发会话重试")
                                // Both the failure branch and the null branch hand control back to
                                // the session manager's retry with a reason string.
                                sessionManager.triggerRetryForPreviewFailure("预览更新失败")
                            }
                        } else {
                            ExtLog.dCamera("关键资源为空: cameraDevice=$cameraDevice, previewSurface=$previewSurface, backgroundHandler=$backgroundHandler")
                            sessionManager.triggerRetryForPreviewFailure("摄像头关键资源为空")
                        }
                    }, 100)
                },
                onError = { errorCode, errorMessage ->
                    cleanupPreviewOnFailure()
                    cameraCallback?.onCameraError(errorCode, errorMessage)
                }
            )

            // 设置Surface回调，Surface就绪后打开摄像头
            cameraPreview?.setSurfaceReadyCallback {
                // Fires on each surface-ready event. The first one opens the device. Later ones,
                // with the device open and started, take openCamera's recovery branch.
                openCamera()
            }

            // 设置Surface销毁回调，当SurfaceView不可见时自动停止预览
            cameraPreview?.setSurfaceDestroyedCallback {
                ExtLog.dCamera("Surface销毁，主动停止摄像头预览")
                // Only the preview session stops. The device stays open, so the next surface-ready
                // event can rebuild the session through the recovery path.
                stopCameraPreview()
            }

            // Callbacks are registered but nothing has opened yet.
            true
        } catch (e: Exception) {
            ExtLog.dCamera("内部启动摄像头失败：${e.message}")

            cleanupPreviewOnFailure()
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "内部启动摄像头失败：${e.message}")
            false
        }
    }

    /**
     * 打开摄像头
     */
    private fun openCamera() {
        // Has three cases: device open and started means recover the session; started but no
        // device means ignore; otherwise open the device after 100 ms. None of these returns a
        // result, so errors surface only through onCameraError.
        try {
            // 检查摄像头设备是否已经存在
            if (deviceManager.getCameraDevice() != null && isCameraStarted) {
                // 摄像头设备已存在，恢复预览会话
                ExtLog.dCamera("摄像头设备已存在且已启动，恢复预览会话")

                // 检查Surface是否就绪，如果就绪则创建预览会话
                val previewView = cameraPreview
                // Recovery is attempted only if the surface is ready now and again 100 ms later.
                // If either check fails, nothing is scheduled and no error is reported.
                if (previewView != null && previewView.isSurfaceReady()) {
                    // 延迟100ms后再次确认Surface就绪，然后创建恢复预览会话
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (cameraPreview?.isSurfaceReady() == true) {
                            createCameraPreviewSessionForRecovery()
                        }
                    }, 100)
                }
                return
            }

            // 如果摄像头已启动但设备不存在，忽略重复启动请求
            if (isCameraStarted) {
                // Stops a second open while isCameraStarted is still true but the device reference
                // is gone.
                ExtLog.dCamera("摄像头已启动但设备不存在，忽略重复启动请求")
                return
            }


            // 获取摄像头ID和Handler
            val cameraId = deviceManager.currentCameraId
            val backgroundHandler = threadManager.backgroundHandler

            // The id comes from selectCamera, or from switchCamera. Missing values end the open
            // silently.
            if (cameraId == null || backgroundHandler == null) {
                ExtLog.dCamera("摄像头ID或后台Handler为空")
                return
            }

            // 延迟打开摄像头，给系统充足时间释放资源
            Handler(Looper.getMainLooper()).postDelayed({
                // The id and handler are captured now. openCameraInternal checks the started flag
                // again, because another open may finish during the 100 ms delay.
                openCameraInternal(cameraId, backgroundHandler)
            }, 100)

        } catch (e: Exception) {
            ExtLog.dCamera("准备打开摄像头异常：${e.message}")
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "准备打开摄像头异常：${e.message}")
        }
    }

    private fun openCameraInternal(cameraId: String, backgroundHandler: Handler) {
        // This second check catches an open that completed between scheduling and this run.
        try {
            // 再次检查摄像头状态（延迟执行时的二次验证）
            if (isCameraStarted) {
                ExtLog.dCamera("延迟检查：摄像头已启动，取消重复启动")
                return
            }

            // 使用专用方法检查摄像头状态
            val statusResult = deviceManager.checkCameraStatus(cameraId)
            // An unavailable camera tears down the preview and forwards the status code with a
            // prefixed message.
            if (!statusResult.isAvailable) {
                ExtLog.dCamera("摄像头状态检查失败：${statusResult.errorMessage}")
                cleanupPreviewOnFailure()
                cameraCallback?.onCameraError(statusResult.errorCode, "摄像头状态检查失败：${statusResult.errorMessage}")
                return
            }

            ExtLog.dCamera("摄像头状态检查通过，准备打开摄像头: $cameraId")

            // 开始打开摄像头
            deviceManager.openCamera(cameraId, object : CameraDevice.StateCallback() {

                // Registered for the initial open. The device's state changes arrive in these
                // methods.
                override fun onOpened(camera: CameraDevice) {
                    // A completed open clears any leftover manual-close mark, so a later unplanned
                    // disconnect counts as preemption.
                    isManuallyClosing = false
                    deviceManager.setCameraDevice(camera)
                    // 检查 Surface 是否已准备好，如果准备好则立即创建预览会话
                    if (cameraPreview?.isSurfaceReady() == true) {
                        createCameraPreviewSession()
                    }

                    // Set after the session request, so the flag is true even if session creation
                    // is still being retried.
                    isCameraStarted = true

                    // 通知摄像头成功启动
                    cameraCallback?.onCameraStarted()
                    ExtLog.dCamera("摄像头启动成功")
                }


                override fun onDisconnected(camera: CameraDevice) {
                    // The id is read before closing so the preemption report can name the camera.
                    // It falls back to a fixed text when there is none.
                    val cameraId = deviceManager.currentCameraId ?: "未知"
                    deviceManager.closeCamera()
                    isCameraStarted = false

                    // A manual close clears the flag and goes no further. Any other disconnect is
                    // reported and triggers recapture, which itself does nothing if stopCamera has
                    // cleared the saved values.
                    if (isManuallyClosing) {
                        ExtLog.dCamera("摄像头主动关闭")
                        isManuallyClosing = false
                    } else {
                        ExtLog.dCamera("摄像头被抢占断开连接 - 可能被其他应用占用")

                        // 通知抢占事件（用于上报）
                        cameraDisconnectedCallback?.invoke(cameraId, "摄像头被其他应用抢占")

                        // 摄像头被抢占时，立即尝试自动抢回
                        autoRecaptureCamera()
                    }
                    // Runs in both branches, so no session retry keeps running against a
                    // disconnected device.
                    sessionManager.stopRetry()
                }

                // The device is closed and the flag cleared before reporting, so a listener that
                // restarts sees a stopped state.
                override fun onError(camera: CameraDevice, error: Int) {
                    deviceManager.closeCamera()
                    isCameraStarted = false

                    // The framework error code goes only into the message text. The reported code
                    // is always 7152. For example, ERROR_CAMERA_IN_USE yields the in-use
                    // explanation.
                    val errorMsg = "摄像头打开失败，错误码: $error - " + when (error) {
                        CameraDevice.StateCallback.ERROR_CAMERA_IN_USE ->
                            "摄像头正在使用中 - 可能原因：其他应用正在使用摄像头"
                        CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE ->
                            "摄像头数量超限 - 可能原因：同时打开的摄像头数量超过限制"
                        CameraDevice.StateCallback.ERROR_CAMERA_DISABLED ->
                            "摄像头被禁用 - 可能原因：设备策略限制"
                        CameraDevice.StateCallback.ERROR_CAMERA_DEVICE ->
                            "摄像头设备错误 - 可能原因：摄像头被占用、硬件故障、权限不足"
                        CameraDevice.StateCallback.ERROR_CAMERA_SERVICE ->
                            "摄像头服务错误 - 可能原因：系统摄像头服务异常"
                        else ->
                            "未知错误 - 错误码: $error"
                    }

                    // 清理预览资源
                    Handler(Looper.getMainLooper()).post { cleanupPreviewOnFailure() }

                    // Reported right away on the callback thread, while the cleanup it triggers is
                    // only queued. A listener may therefore still see the preview attached.
                    cameraCallback?.onCameraError(
                        ERROR_CAMERA_CREATE_FAILED,
                        errorMsg
                    )

                    // 记录详细错误信息用于调试
                    ExtLog.dCamera(errorMsg)
                    ExtLog.dCamera("诊断信息:")
                    ExtLog.dCamera("- 当前摄像头ID: ${deviceManager.currentCameraId}")
                    ExtLog.dCamera("- 可用摄像头列表: ${deviceManager.getAvailableCameraIds()}")
                    // context was set by the start call that led here. The !! throws only if it
                    // has since become null.
                    ExtLog.dCamera("- 摄像头权限状态: ${permissionManager.checkCameraPermission(context!!)}")
                    ExtLog.dCamera("- 摄像头硬件状态: ${permissionManager.checkCameraHardware(context!!)}")
                }
            }, backgroundHandler)
        } catch (e: Exception) {
            ExtLog.dCamera("打开摄像头异常：${e.message}")

            cleanupPreviewOnFailure()
            cameraCallback?.onCameraError(ERROR_CAMERA_CREATE_FAILED, "打开摄像头异常：${e.message}")
        }
    }


    /**
     * 只停止摄像头预览，不销毁摄像头设备
     *
     * 1. 停止所有预览相关操作
     * 2. 清理预览会话
     * 3. 保持摄像头设备连接
     */
    internal fun stopCameraPreview() {
        // Leaves the device open and isCameraStarted unchanged. This is what routes the next
        // surface-ready event into recovery rather than a fresh open.
        try {
            ExtLog.dCamera("停止摄像头预览（保持摄像头设备）")

            // 清除恢复标记，允许新的恢复操作
            isRecovering = false

            // 使用SessionManager停止预览和重试
            sessionManager.stopPreview()

            // 停止定期对焦
            stopPeriodicFocus()

            ExtLog.dCamera("摄像头预览已停止，摄像头设备保持连接")
        } catch (e: Exception) {
            ExtLog.dCamera("停止摄像头预览异常：${e.message}")
        }
    }

    /**
     * 创建摄像头预览会话
     */
    internal fun createCameraPreviewSession() {
        // Any missing precondition returns silently. Success and retries continue in the session
        // manager's callbacks, which were installed in startCameraInternal.
        try {
            val cameraDevice = deviceManager.getCameraDevice()
            if (cameraDevice == null) {
                ExtLog.dCamera("摄像头设备为空，无法创建预览会话")
                return
            }

            // 获取预览Surface、ImageReader Surface和后台Handler
            val previewSurface = cameraPreview?.getPreviewSurface()
            val imageReaderSurface = imageProcessor.getImageReaderSurface()
            val backgroundHandler = threadManager.backgroundHandler

            if (previewSurface == null || imageReaderSurface == null || backgroundHandler == null) {
                ExtLog.dCamera("Surface、ImageReader或Handler未准备好")
                return
            }

            // 使用SessionManager创建会话（带重试机制）
            sessionManager.startCreateSession(cameraDevice, previewSurface, imageReaderSurface, backgroundHandler)
        } catch (e: Exception) {
            // Exceptions are passed to the session manager instead of onCameraError, so its retry
            // policy decides what follows.
            ExtLog.dCamera("创建预览会话异常：${e.message}")
            // 交由SessionManager处理异常
            sessionManager.handleSessionCreationException("创建预览会话异常：${e.message}")
        }
    }

    /**
     * 创建恢复预览会话
     * 直接通过摄像头设备创建会话，不经过SessionManager的创建流程
     */
    private fun createCameraPreviewSessionForRecovery() {
        // Builds a session straight on the device and does not use the session manager's retry.
        // Failures are only logged and never reach onCameraError.
        try {
            // 并发锁检查
            if (isRecovering) {
                ExtLog.dCamera("预览恢复已在进行中，跳过重复创建")
                return
            }

            // 状态检查
            if (sessionManager.getCurrentSession() != null) {
                ExtLog.dCamera("已有活跃会话，跳过恢复创建")
                return
            }

            // Set before the resource checks. Every exit below, and each session callback, resets
            // it.
            isRecovering = true
            ExtLog.dCamera("开始创建恢复预览会话")

            val cameraDevice = deviceManager.getCameraDevice()
            if (cameraDevice == null) {
                ExtLog.dCamera("摄像头设备为空，无法创建恢复预览会话")
                isRecovering = false
                return
            }

            // 获取预览Surface、ImageReader Surface和后台Handler
            val previewSurface = cameraPreview?.getPreviewSurface()
            val imageReaderSurface = imageProcessor.getImageReaderSurface()
            val backgroundHandler = threadManager.backgroundHandler

            if (previewSurface == null || imageReaderSurface == null || backgroundHandler == null) {
                ExtLog.dCamera("Surface、ImageReader或Handler未准备好")
                isRecovering = false
                return
            }

            ExtLog.dCamera("恢复预览会话资源检查通过")

            // 创建包含预览Surface和ImageReader Surface的会话
            cameraDevice.createCaptureSession(listOf(previewSurface, imageReaderSurface),
                object : CameraCaptureSession.StateCallback() {
                    // Runs on the background handler.
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            ExtLog.dCamera("恢复预览会话创建成功")
                            // Registers the new session with the session manager before
                            // updatePreview, so stopPreview and closeSession can reach it later.
                            sessionManager.setCameraCaptureSession(session)

                            // 开启预览
                            val success = sessionManager.updatePreview(cameraDevice, previewSurface, backgroundHandler)
                            // On success only periodic focus is started. onCameraFullyStarted is
                            // not fired on this path.
                            if (success) {
                                ExtLog.dCamera("恢复预览更新成功")
                                startPeriodicFocus()
                            } else {
                                ExtLog.dCamera("恢复预览更新失败")
                            }

                            isRecovering = false
                        } catch (e: Exception) {
                            ExtLog.dCamera("恢复预览会话配置异常：${e.message}")
                            isRecovering = false
                        }
                    }

                    // The reset lets a later surface-ready event try recovery again.
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        ExtLog.dCamera("恢复预览会话创建失败")
                        isRecovering = false
                    }
                },
                backgroundHandler
            )

        } catch (e: Exception) {
            ExtLog.dCamera("创建恢复预览会话异常：${e.message}")
            isRecovering = false
        }
    }

    /**
     * 拍摄照片
     */
    fun capture(callback: CaptureCallback?): Boolean {
        // Returns the result of the session manager's capture request. The photo itself arrives
        // later through the image processor's callback as base64.
        return try {
            val cameraDevice = deviceManager.getCameraDevice()
            val imageReaderSurface = imageProcessor.getImageReaderSurface()
            val backgroundHandler = threadManager.backgroundHandler

            // With no device, both the capture callback and the main callback are told. For a
            // missing reader or handler below, only the capture callback is told.
            if (cameraDevice == null) {
                ExtLog.dCamera("摄像头未启动")
                callback?.onCaptureError(ERROR_CAMERA_CAPTURE_FAILED, "摄像头未启动")
                cameraCallback?.onCameraError(ERROR_CAMERA_CAPTURE_FAILED, "摄像头未启动")
                return false
            }

            if (imageReaderSurface == null || backgroundHandler == null) {
                ExtLog.dCamera("ImageReader或Handler未准备好")
                callback?.onCaptureError(ERROR_CAMERA_CAPTURE_FAILED, "ImageReader或Handler未准备好")
                return false
            }

            // 设置拍照完成回调
            if (callback != null) {
                // The captured callback is set again on every call, before the request is sent.
                // With a null argument, photos are routed to the captureCallback field.
                imageProcessor.setImageCapturedCallback { base64Data ->
                    callback.onPhotoCaptured(base64Data)
                }
            } else {
                // 如果没有提供回调，则使用默认拍照回调
                imageProcessor.setImageCapturedCallback { base64Data ->
                    captureCallback?.onPhotoCaptured(base64Data)
                }
            }

            // A true result means the request was accepted, not that a photo exists.
            sessionManager.capture(cameraDevice, imageReaderSurface, backgroundHandler)
        } catch (e: Exception) {
            ExtLog.dCamera("拍照失败：${e.message}")
            val errorMsg = "拍照失败：${e.message}"
            callback?.onCaptureError(ERROR_CAMERA_CAPTURE_FAILED, errorMsg)
            cameraCallback?.onCameraError(ERROR_CAMERA_CAPTURE_FAILED, errorMsg)
            false
        }
    }

    /**
     * 切换摄像头
     */
    fun switchCamera(): Boolean {
        // true means the next camera was chosen and a reopen requested. Open failures arrive later
        // through onCameraError with 7154.
        return try {
            // Needs a started camera. During an earlier switch the flag stays true, so switches
            // can overlap.
            if (!isCameraStarted) {
                ExtLog.dCamera("摄像头未启动，无法切换")
                return false
            }
            
            // The device manager chooses the next id and updates currentCameraId.
            // switchCameraInternal reads it from there.
            val switchCameraResult = deviceManager.switchCamera()
            if (!switchCameraResult.success) {
                cameraCallback?.onCameraError(switchCameraResult.errorCode, switchCameraResult.errorMessage)
                return false
            }

            ExtLog.dCamera("切换到摄像头ID: ${switchCameraResult.cameraId}")

            // 重新启动摄像头以应用新的摄像头ID
            switchCameraInternal()

            // 通知调用者摄像头已切换
            cameraCallback?.onCameraSwitched(switchCameraResult.cameraId)

            // switchCameraInternal catches its own exceptions, so this line is reached even when
            // the reopen failed to start.
            return true
        } catch (e: Exception) {
            ExtLog.dCamera("切换摄像头失败：${e.message}")
            cameraCallback?.onCameraError(ERROR_CAMERA_SWITCH_FAILED, "切换摄像头失败：${e.message}")
            false
        }
    }
    
    /**
     * 切换摄像头内部方法
     */
    private fun switchCameraInternal() {
        // The order matters. Focus stops before the session closes so no focus request hits a
        // closing session. The manual mark is set before closeCamera so the resulting disconnect
        // is not treated as preemption.
        try {
            // 先停止当前的定期对焦任务，防止在会话关闭时触发对焦
            ExtLog.dCamera("开始切换摄像头...")
            // shouldPeriodicFocus is cleared here, so the startPeriodicFocus call in onOpened can
            // start it again.
            stopPeriodicFocus()

            // 设置主动关闭标记，标识这是内部操作
            isManuallyClosing = true

            // 使用SessionManager关闭会话
            sessionManager.closeSession()

            // 关闭当前摄像头
            deviceManager.closeCamera()

            // 给系统一点时间来释放资源
            Thread.sleep(100)

            // 打开新的摄像头
            val cameraId = deviceManager.currentCameraId
            // Thread.sleep above blocks whichever thread called switchCamera for 100 ms before
            // these are read.
            val backgroundHandler = threadManager.backgroundHandler

            // Missing values end the switch silently. The camera is already closed by then, and
            // onCameraSwitched still fires in switchCamera.
            if (cameraId == null || backgroundHandler == null) {
                ExtLog.dCamera("摄像头ID或Handler为空")
                return
            }

            // 打开新的摄像头
            ExtLog.dCamera("准备打开新摄像头: $cameraId")
            // A separate callback set from the initial open. It does not set isCameraStarted,
            // which stays true from the first start.
            deviceManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    try {
                        ExtLog.dCamera("新摄像头打开成功: $cameraId")

                        // 清除主动关闭标记
                        isManuallyClosing = false

                        deviceManager.setCameraDevice(camera)
                        // 创建新的预览会话
                        if (cameraPreview?.isSurfaceReady() == true) {
                            createCameraPreviewSession()
                        } else {
                            cameraPreview?.setSurfaceReadyCallback {
                                createCameraPreviewSession()
                            }
                        }

                        // 设置Surface销毁回调
                        // 确保在Surface销毁时能正确停止预览
                        cameraPreview?.setSurfaceDestroyedCallback {
                            // Installed again alongside the session setup so a destroyed surface
                            // stops preview on the new device too.
                            ExtLog.dCamera("Surface销毁，主动停止摄像头预览")
                            stopCameraPreview()
                        }

                        // 启动定期对焦
                        startPeriodicFocus()

                        // Periodic focus has been started even if session creation is still
                        // pending. Its run and triggerFocus checks skip a focus when the surface
                        // is missing.
                        ExtLog.dCamera("摄像头切换完成，ID: $cameraId")
                        // 注意：onCameraSwitched回调已经在switchCamera()方法中调用，这里不再重复调用
                    } catch (e: Exception) {
                        ExtLog.dCamera("摄像头切换回调异常：${e.message}")
                        cameraCallback?.onCameraError(ERROR_CAMERA_SWITCH_FAILED, "摄像头切换回调异常：${e.message}")
                    }
                }

                // Same classification as the initial open's disconnect. Unlike that path, it does
                // not call sessionManager.stopRetry.
                override fun onDisconnected(camera: CameraDevice) {
                    ExtLog.dCamera("摄像头切换过程中断开连接: $cameraId")

                    deviceManager.closeCamera()
                    isCameraStarted = false

                    if (isManuallyClosing) {
                        // 内部主动操作导致的断开连接（如切换摄像头）
                        ExtLog.dCamera("摄像头切换过程中主动关闭")
                        isManuallyClosing = false
                    } else {
                        // 摄像头被外部抢占导致的断开连接
                        ExtLog.dCamera("摄像头切换过程中被抢占 - 可能被其他应用占用")
                        cameraDisconnectedCallback?.invoke(cameraId ?: "未知", "摄像头切换过程中被其他应用抢占")
                        autoRecaptureCamera()
                    }
                }

                // Reports 7154 with the framework code in the text. The preview view stays
                // attached.
                override fun onError(camera: CameraDevice, error: Int) {
                    ExtLog.dCamera("摄像头切换失败，错误码: $error")
                    
                    deviceManager.closeCamera()
                    isCameraStarted = false
                    
                    val errorMsg = "摄像头切换失败，错误码: $error - " + when (error) {
                        CameraDevice.StateCallback.ERROR_CAMERA_IN_USE ->
                            "摄像头正在使用中 - 可能原因：其他应用正在使用摄像头"
                        CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE ->
                            "摄像头数量超限 - 可能原因：同时打开的摄像头数量超过限制"
                        CameraDevice.StateCallback.ERROR_CAMERA_DISABLED ->
                            "摄像头被禁用 - 可能原因：设备策略限制"
                        CameraDevice.StateCallback.ERROR_CAMERA_DEVICE ->
                            "摄像头设备错误 - 可能原因：摄像头被占用、硬件故障、权限不足"
                        CameraDevice.StateCallback.ERROR_CAMERA_SERVICE ->
                            "摄像头服务错误 - 可能原因：系统摄像头服务异常"
                        else ->
                            "未知错误 - 错误码: $error"
                    }
                    
                    // Sent before the diagnostic logging, so listeners are not delayed by the
                    // lookups below.
                    cameraCallback?.onCameraError(ERROR_CAMERA_SWITCH_FAILED, errorMsg)
                    
                    // 记录详细的错误信息用于调试
                    ExtLog.dCamera("切换失败诊断信息:")
                    ExtLog.dCamera("- 目标摄像头ID: $cameraId")
                    ExtLog.dCamera("- 可用摄像头列表: ${deviceManager.getAvailableCameraIds()}")
                    ExtLog.dCamera("- 目标摄像头可用性: ${deviceManager.isCameraAvailable(cameraId ?: "")}")
                }
            }, backgroundHandler)
        } catch (e: Exception) {
            ExtLog.dCamera("摄像头切换异常：${e.message}")
            cameraCallback?.onCameraError(ERROR_CAMERA_SWITCH_FAILED, "摄像头切换异常：${e.message}")
        }
    }

    /**
     * 抢占后自动恢复摄像头
     */
    private fun autoRecaptureCamera() {
        // 检查是否有保存的 option/parent（从 startCamera 保存的）
        val option = savedStartOption ?: return
        // Either saved value missing, which is the case after any stopCamera, ends recapture
        // silently.
        val parent = savedParentView ?: return
        // 检查 Activity 是否仍可见
        val currentActivity = (context as? Activity) ?: return
        // Checked now and again when the delayed task runs, since the activity can finish within
        // the one-second wait.
        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            ExtLog.dCamera("Activity已结束或销毁，不执行抢回")
            return
        }
        ExtLog.dCamera("Activity可见，准备自动抢回摄像头")

        // 防抖：延迟1秒再尝试
        val activity = currentActivity
        // Runs after 1000 ms on the main thread. startCamera repeats validation, stops any
        // leftovers and rebuilds the preview in the saved parent.
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity.isFinishing || activity.isDestroyed) {
                ExtLog.dCamera("延迟执行时Activity已无效，取消抢回")
                return@postDelayed
            }
            ExtLog.dCamera("自动抢回摄像头")
            startCamera(activity, option, parent)
        }, 1000)
    }

    /**
     * 停止摄像头
     */
    fun stopCamera(parentView: ViewGroup? = null) {
        // isManuallyClosing stays true after this returns. It is cleared only by a later onOpened
        // or manual disconnect, so the next unplanned disconnect before an open is logged as
        // manual.
        try {
            // 设置主动关闭标记，使 onDisconnected 不视为被抢占
            isManuallyClosing = true
            // 清除保存的启动参数，避免 onDisconnected 中自动重启
            savedStartOption = null
            // Clearing these before closing the device means any disconnect raised by the close
            // cannot trigger recapture.
            savedParentView = null
            // 停止定期对焦
            stopPeriodicFocus()

            // 使用SessionManager关闭会话
            sessionManager.closeSession()

            // 使用DeviceManager关闭摄像头
            deviceManager.closeCamera()

            // 使用ImageProcessor关闭ImageReader
            imageProcessor.closeImageReader()

            // 重置状态
            isCameraStarted = false

            // 使用ThreadManager停止后台线程
            threadManager.stopBackgroundThread()

            // 移除预览视图
            if (parentView != null && cameraPreview != null) {
                // Without a parentView the preview stays attached and referenced.
                // createCameraPreview or the close lambda removes it later.
                parentView.removeView(cameraPreview)
                cameraPreview = null
            }

            // Each step's exception aborts the steps after it, and the exception is only logged.
            ExtLog.dCamera("摄像头停止成功")
        } catch (e: Exception) {
            ExtLog.dCamera("摄像头停止失败：${e.message}")
        }
    }

    /**
     * 预览启动失败时的资源清理
     * 确保资源正确释放，避免资源泄漏
     */
    private fun cleanupPreviewOnFailure(parentView: ViewGroup? = null) {
        // Shared by failure paths. It stops focus, session, device and reader and clears the
        // preview, but keeps the background thread and the saved start values.
        try {
            ExtLog.dCamera("摄像头启动失败，清理预览界面")

            // 停止定期对焦
            stopPeriodicFocus()

            // 关闭会话
            sessionManager.closeSession()

            // 关闭摄像头设备
            deviceManager.closeCamera()

            // 关闭ImageReader
            imageProcessor.closeImageReader()

            // 重置状态
            isCameraStarted = false

            // 清理预览视图：优先从传入的父容器移除
            val originalPreView = cameraPreview
            // A given parent is used first. Otherwise the view is removed from whatever parent it
            // currently has, so callers without the container still detach it.
            if (parentView != null && originalPreView != null) {
                parentView.removeView(originalPreView)
                ExtLog.dCamera("已移除预览view，避免黑屏显示")
            } else if (originalPreView != null && originalPreView?.parent is ViewGroup) {
                // 未提供parentView时，尝试从预览视图的父容器中移除
                (originalPreView?.parent as ViewGroup).removeView(originalPreView)
                ExtLog.dCamera("已从父容器移除预览view")
            }
            // Cleared even if the view had no parent, so later calls see no preview.
            cameraPreview = null

            ExtLog.dCamera("预览界面清理完成")
        } catch (e: Exception) {
            ExtLog.dCamera("清理预览界面失败：${e.message}")
        }
    }

    /**
     * 手动触发对焦
     * 支持单独调用，自动处理所有前置条件检查
     */
    fun triggerFocus() {
        // 检查摄像头是否启动
        if (!isCameraStarted) {
            // Each missing precondition only logs and returns. Callers get no result or error
            // callback.
            ExtLog.dCamera("摄像头未启动，无法触发对焦")
            return
        }

        // 检查摄像头设备
        val cameraDevice = deviceManager.getCameraDevice()
        if (cameraDevice == null) {
            ExtLog.dCamera("摄像头设备不可用，无法触发对焦")
            return
        }

        // 检查预览Surface
        val previewSurface = cameraPreview?.getPreviewSurface()
        if (previewSurface == null) {
            ExtLog.dCamera("预览Surface不可用，无法触发对焦")
            return
        }

        // 检查后台处理器
        val backgroundHandler = threadManager.backgroundHandler
        if (backgroundHandler == null) {
            ExtLog.dCamera("后台处理器不可用，无法触发对焦")
            return
        }

        // 使用SessionManager触发对焦
        val success = sessionManager.triggerFocus(cameraDevice, previewSurface, backgroundHandler)
        // The session manager's boolean is only logged.
        if (success) {
            ExtLog.dCamera("对焦触发成功")
        } else {
            ExtLog.dCamera("对焦触发失败")
        }
    }

    /**
     * Periodic focus state. The handler and runnable exist only between start and stop, and
     * shouldPeriodicFocus makes starting idempotent.
     */
    private var focusRunnable: Runnable? = null
    private var focusHandler: Handler? = null
    private var shouldPeriodicFocus = false

    /**
     * 启动定期对焦任务
     */
    private fun startPeriodicFocus() {
        // A second start is ignored, so the several paths that call this cannot stack timers.
        if (shouldPeriodicFocus) {
            ExtLog.dCamera("定期对焦已开启")
            return
        }

        shouldPeriodicFocus = true
        // Timers run on the main looper, and each tick calls triggerFocus from there.
        focusHandler = Handler(Looper.getMainLooper())

        // 创建定期对焦任务
        focusRunnable = object : Runnable {
            // Each run checks both flags and then schedules itself again. Starting at t=0 gives
            // focus attempts at 2 s, 7 s, 12 s and so on, until either flag is false.
            override fun run() {
                if (!shouldPeriodicFocus || !isCameraStarted) return

                // 触发对焦
                triggerFocus()

                // 每5秒触发一次对焦
                focusHandler?.postDelayed(this, 5000)
            }
        }

        // 延迟2秒后再开始定期对焦，确保预览已经稳定
        focusHandler?.postDelayed(focusRunnable!!, 2000)
        // The 2000 ms first delay is separate from the 5000 ms period.
        ExtLog.dCamera("开启定期对焦，每5秒触发一次")
    }

    /**
     * 停止定期对焦任务
     */
    private fun stopPeriodicFocus() {
        // The flag is cleared first, so a run that is already executing exits and does not
        // reschedule.
        shouldPeriodicFocus = false
        // With no runnable, the elvis return leaves the method here, so focusHandler is kept and
        // nothing is logged.
        focusHandler?.removeCallbacks(focusRunnable ?: return)
        focusHandler = null
        focusRunnable = null
        ExtLog.dCamera("停止定期对焦")
    }

}
