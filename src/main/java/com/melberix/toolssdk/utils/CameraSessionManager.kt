/*
 * Drives one Camera2 capture session that feeds a preview surface and an image reader surface. It
 * builds the session, keeps it in cameraCaptureSession, and sends a repeating preview request,
 * single still captures and autofocus triggers through it until stopPreview or closeSession drops
 * it. Hardware level, capabilities, facing and sensor orientation are read through deviceManager
 * on each call, and devices at the LEGACY hardware level take a separate, more conservative path
 * for creation, preview and capture. While retrying is on, a failed creation is retried up to
 * twice, 500 ms apart, on the main looper with the arguments saved by startCreateSession, and the
 * final outcome reaches the pair of listeners registered with setSessionCallbacks. The expected
 * order is setDeviceManager, setContext and setSessionCallbacks, then startCreateSession, then
 * updatePreview once onSessionCreated fires, and only then capture or triggerFocus.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.view.Surface

/**
 * Camera2会话管理器，负责创建和管理预览会话
 * 包含重试机制和错误处理逻辑
 */
class CameraSessionManager {
    
    /**
     * The companion object is empty, so no state is shared between instances.
     */
    companion object
    
    /**
     * Holds the one live session. Both onConfigured callbacks and setCameraCaptureSession write
     * it, updatePreview, capture and triggerFocus read it, and stopPreview and closeSession clear
     * it. While it is null those three methods send nothing. Its setter carries the JVM name
     * updateCameraCaptureSession, which keeps it distinct from the public setCameraCaptureSession
     * method that takes the same type.
     */
    @set:JvmName("updateCameraCaptureSession")
    private var cameraCaptureSession: CameraCaptureSession? = null
    /**
     * Every camera fact comes through this reference, keyed by its currentCameraId. While it is
     * null, checkLegacyCameraMode answers false and checkCameraCapabilities returns all-false
     * flags. Crop, focus-region and JPEG-orientation setup are also skipped, so it should be set
     * before any session is created.
     */
    private var deviceManager: CameraDeviceManager? = null
    
    // 会话创建回调
    private var onSessionCreated: (() -> Unit)? = null
    /**
     * Receives a numeric code and a message: session creation failures arrive as 7152 and capture
     * failures as 7153. Unlike onSessionCreated it is invoked directly on whatever thread hits the
     * failure. That may be the background handler thread, the caller's thread, or the main thread
     * during a retry.
     */
    private var onSessionError: ((Int, String) -> Unit)? = null
    
    // 设置设备管理器引用
    fun setDeviceManager(manager: CameraDeviceManager) {
        this.deviceManager = manager
    }
    
    // Context引用，用于获取设备方向
    private var context: Context? = null
    
    /**
     * The context is read only by calculateJpegOrientation to find the display rotation. Without
     * it the rotation counts as ROTATION_0, so the JPEG orientation then depends on sensor
     * orientation alone.
     */
    fun setContext(context: Context) {
        this.context = context
    }
    
    // 重试机制相关变量
    private var retryCount = 0
    /**
     * retryCount counts retries already scheduled in the current cycle, and isRetrying switches
     * the retry path in handleSessionError on. Both are reset on success, when retries run out,
     * and in stopRetry.
     */
    private var isRetrying = false
    /**
     * These four retry fields hold the arguments from the last startCreateSession so that a
     * delayed retry can replay them. clearRetryParams drops them on success, on giving up and in
     * stopRetry. A retry or triggerRetryForPreviewFailure that finds them missing reports failure
     * instead.
     */
    private var retryBackgroundHandler: Handler? = null
    private var retryPreviewSurface: Surface? = null
    private var retryImageReaderSurface: Surface? = null
    private var retryCameraDevice: CameraDevice? = null
    
    // 设置会话回调
    fun setSessionCallbacks(
        onCreated: () -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // The configuration callbacks always post onCreated to the main looper, while onError is
        // called on the failing thread. Both are read through safe calls, so registering them
        // after creation has started can miss an early failure report.
        this.onSessionCreated = onCreated
        this.onSessionError = onError
    }
    
    /**
     * 创建相机预览会话
     */
    fun createCameraPreviewSession(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        imageReaderSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // A true result only means the configuration request was handed to the device. The outcome
        // arrives later in onConfigured or onConfigureFailed on the background handler's thread.
        // Every false return has already gone through handleSessionError, so while retrying is on,
        // a new attempt may already be queued when the caller sees false.
        return try {
            // 检查Surface是否有效，避免创建过程中Surface被系统回收
            if (!previewSurface.isValid || !imageReaderSurface.isValid) {
                // Surface validity is checked here and again inside
                // validateSurfacesForLegacyCamera, so a surface released between the two checks is
                // still caught by the second.
                ExtLog.dCamera("Surface无效，停止创建会话")
                handleSessionError("Surface无效，已被系统回收")
                return false
            }
            
            // 验证Surface有效性
            if (!validateSurfacesForLegacyCamera(previewSurface, imageReaderSurface)) {
                // validateSurfacesForLegacyCamera reports its own failure through
                // handleSessionError, so only the return is needed here.
                return false
            }
            
            // 检查是否为Legacy Camera设备
            val isLegacyCamera = checkLegacyCameraMode()
            // LEGACY devices leave through createLegacyCameraSession. It uses the same two
            // surfaces but notifies onSessionCreated 200 ms after configuration instead of at
            // once. checkLegacyCameraMode treats a lookup exception as LEGACY, so an unreadable
            // hardware level also takes that path.
            if (isLegacyCamera) {
                ExtLog.dCamera("检测到Legacy Camera模式，启用专业兼容性处理")
                return createLegacyCameraSession(cameraDevice, previewSurface, imageReaderSurface, backgroundHandler)
            }
            
            // 标准Camera2会话创建
            cameraDevice.createCaptureSession(
                listOf(previewSurface, imageReaderSurface),
                object : CameraCaptureSession.StateCallback() {
                    // Runs on the background handler's thread. Retry state is cleared before the
                    // listener is posted, so an exception raised in this block reaches
                    // handleSessionError with retrying off and is reported directly instead of
                    // retried.
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            ExtLog.dCamera("预览会话创建成功")
                            cameraCaptureSession = session
                            
                            // 重置重试状态
                            retryCount = 0
                            isRetrying = false
                            clearRetryParams()
                            
                            // onSessionCreated is posted to the main looper, so the listener runs
                            // on the main thread even though configuration completed on the
                            // background thread.
                            Handler(Looper.getMainLooper()).post {
                                onSessionCreated?.invoke()
                            }
                        } catch (e: Exception) {
                            ExtLog.dCamera("预览会话配置异常：${e.message}")
                            handleSessionError("预览会话配置异常：${e.message}")
                        }
                    }
                    
                    // A configuration failure feeds handleSessionError. That schedules a retry
                    // while retrying is on and fewer than two retries were made, and otherwise
                    // reports code 7152.
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        ExtLog.dCamera("预览会话创建失败")
                        handleSessionError("设备不支持当前会话配置")
                    }
                },
                backgroundHandler
            )
            true
        } catch (e: Exception) {
            // Exceptions thrown while submitting the request are mapped to a message by substring,
            // and the first match wins. For example, a message containing both "Unknown error -22"
            // and "connectSurface" gets the -22 text because that branch is tested first. A null
            // message matches nothing and falls to the last branch.
            ExtLog.dCamera("创建预览会话异常：${e.message}")
            // 更详细的错误处理
            val errorMessage = when {
                e.message?.contains("setParameters failed") == true -> 
                    "Legacy Camera参数设置失败，使用兼容模式"
                e.message?.contains("getParameters failed") == true -> 
                    "Legacy Camera参数获取失败，设备不支持当前配置"
                e.message?.contains("Unknown error -22") == true -> 
                    "Surface连接失败(-22)，Legacy Camera设备兼容性问题"
                e.message?.contains("connectSurface") == true -> 
                    "Surface连接失败，Legacy Camera配置不兼容"
                e.message?.contains("empty parameters") == true -> 
                    "Legacy Camera参数为空，设备状态异常"
                else -> "创建预览会话异常：${e.message}"
            }
            handleSessionError(errorMessage)
            false
        }
    }
    
    /**
     * 检查Legacy Camera模式
     */
    private fun checkLegacyCameraMode(): Boolean {
        // Returns false when no device manager or camera id is available. It also returns false
        // when the hardware level key is absent, since null never equals the LEGACY constant. Only
        // a thrown exception yields true without an actual LEGACY reading.
        return try {
            val cameraId = deviceManager?.currentCameraId ?: return false
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
            val hardwareLevel = characteristics?.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            val isLegacy = hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
            
            if (isLegacy) {
                ExtLog.dCamera("检测到Legacy Camera设备，硬件级别: $hardwareLevel")
                // 记录Legacy Camera支持的输出格式
                val supportedFormats = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.outputFormats
                // The output format list is only logged; nothing here chooses a format from it.
                ExtLog.dCamera("Legacy Camera支持的格式: ${supportedFormats?.contentToString() ?: "未知"}")
            }
            
            isLegacy
        } catch (e: Exception) {
            ExtLog.dCamera("检测Legacy Camera模式失败：${e.message}")
            // Treating a failed lookup as LEGACY steers creation, preview and capture toward the
            // conservative path, which sets fewer request keys.
            true // 出错时按Legacy Camera处理
        }
    }
    
    /**
     * 验证Surface是否适用于当前Legacy Camera
     */
    private fun validateSurfacesForLegacyCamera(previewSurface: Surface, imageReaderSurface: Surface): Boolean {
        // The first two checks apply to every device; only the 100 ms wait and recheck are limited
        // to LEGACY devices. Each failure is reported through handleSessionError before false is
        // returned.
        return try {
            // 检查Surface是否仍然有效
            if (!previewSurface.isValid) {
                ExtLog.dCamera("预览Surface无效")
                handleSessionError("预览Surface无效")
                return false
            }
            
            if (!imageReaderSurface.isValid) {
                ExtLog.dCamera("ImageReader Surface无效")
                handleSessionError("ImageReader Surface无效")
                return false
            }
            
            // Legacy Camera特殊验证：确保Surface状态稳定
            if (checkLegacyCameraMode()) {
                // Thread.sleep blocks whichever thread called createCameraPreviewSession for 100
                // ms before both surfaces are checked again. That includes the main thread when a
                // retry runs.
                Thread.sleep(100) // 给系统一点时间稳定
                
                if (!previewSurface.isValid || !imageReaderSurface.isValid) {
                    ExtLog.dCamera("Legacy Camera Surface状态不稳定")
                    handleSessionError("Legacy Camera Surface状态不稳定")
                    return false
                }
            }
            
            true
        } catch (e: Exception) {
            ExtLog.dCamera("Surface验证失败：${e.message}")
            handleSessionError("Surface验证失败：${e.message}")
            false
        }
    }
    
    /**
     * 验证Legacy Camera Surface是否适用于拍照
     */
    private fun validateLegacyCameraSurfaceForCapture(imageReaderSurface: Surface): Boolean {
        // Used only before a LEGACY capture. It checks the reader surface and that a session
        // exists, and returns false with only a log line. Unlike the creation checks, it never
        // calls handleSessionError or onSessionError.
        return try {
            if (!imageReaderSurface.isValid) {
                ExtLog.dCamera("Legacy Camera ImageReader Surface无效")
                return false
            }
            
            // 检查会话是否仍然有效
            if (cameraCaptureSession == null) {
                ExtLog.dCamera("Legacy Camera会话未创建，无法拍照")
                return false
            }
            
            ExtLog.dCamera("Legacy Camera Surface配置验证通过")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("Legacy Camera Surface验证异常：${e.message}")
            false
        }
    }
    
    /**
     * 专门为Legacy Camera创建会话
     */
    private fun createLegacyCameraSession(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        imageReaderSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // Sends the same two-surface list as the standard path. The differences are the 200 ms
        // delay before onSessionCreated and the wording of the failure messages.
        return try {
            ExtLog.dCamera("使用Legacy Camera专用会话创建流程")
            
            // Legacy Camera专用：检查Surface状态
            if (!previewSurface.isValid || !imageReaderSurface.isValid) {
                ExtLog.dCamera("Legacy Camera Surface状态异常，停止创建")
                handleSessionError("Legacy Camera Surface状态异常，无法创建会话")
                return false
            }
            
            val surfaces = listOf(previewSurface, imageReaderSurface)
            ExtLog.dCamera("Legacy Camera配置Surface列表: 预览Surface + ImageReader Surface")
            
            cameraDevice.createCaptureSession(
                surfaces,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            ExtLog.dCamera("Legacy Camera预览会话创建成功")
                            cameraCaptureSession = session
                            
                            // 重置重试状态
                            retryCount = 0
                            isRetrying = false
                            clearRetryParams()
                            
                            // 延迟通知，确保会话完全稳定
                            Handler(Looper.getMainLooper()).postDelayed({
                                // Fires 200 ms after onConfigured on the main looper. stopPreview
                                // and closeSession do not cancel this post, so the listener can
                                // run after the session reference was already cleared.
                                onSessionCreated?.invoke()
                            }, 200)
                            
                        } catch (e: Exception) {
                            ExtLog.dCamera("Legacy Camera会话配置异常：${e.message}")
                            handleSessionError("Legacy Camera会话配置异常：${e.message}")
                        }
                    }
                    
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        ExtLog.dCamera("Legacy Camera会话创建失败")
                        handleSessionError("Legacy Camera设备不支持当前配置")
                    }
                },
                backgroundHandler
            )
            true
        } catch (e: Exception) {
            ExtLog.dCamera("Legacy Camera会话创建异常：${e.message}")
            // Uses the same first-match substring mapping as the standard path, with its own
            // texts. There are no separate "setParameters failed" or "connectSurface" branches
            // here, so those messages fall to the last one.
            val errorMessage = when {
                e.message?.contains("getParameters failed") == true -> 
                    "Legacy Camera参数系统故障，设备可能被其他应用占用"
                e.message?.contains("empty parameters") == true -> 
                    "Legacy Camera参数为空，设备状态异常，建议重启应用"
                e.message?.contains("Unknown error -22") == true -> 
                    "Legacy Camera Surface不兼容，设备硬件限制"
                else -> "Legacy Camera初始化失败：${e.message}"
            }
            handleSessionError(errorMessage)
            false
        }
    }
    
    /**
     * 处理会话错误
     */
    private fun handleSessionError(message: String) {
        // The single place where a creation failure decides between retry and report. Traced from
        // startCreateSession (count 0, retrying on): the first failure makes the count 1 and
        // retries, and the second makes it 2 and retries. The third sees 2 < 2 false and reports,
        // so there are at most three attempts. With retrying off, the first failure is reported at
        // once.
        if (isRetrying && retryCount < 2) {
            retryCount++
            ExtLog.dCamera("会话创建失败，进行第${retryCount}次重试...")
            
            // 延迟500ms后重试
            Handler(Looper.getMainLooper()).postDelayed({
                // Checked again after the 500 ms delay, because stopRetry, stopPreview or a
                // successful onConfigured may have switched retrying off meanwhile. In that case
                // the runnable does nothing.
                if (isRetrying) {
                    // 验证重试参数的有效性
                    if (retryCameraDevice == null) {
                        ExtLog.dCamera("摄像头设备为空，停止重试")
                        isRetrying = false
                        clearRetryParams()
                        onSessionError?.invoke(7152, "摄像头设备为空")
                        return@postDelayed
                    }
                    
                    // A null surface counts as invalid here, because null?.isValid is null, which
                    // is not true.
                    if (retryPreviewSurface?.isValid != true || retryImageReaderSurface?.isValid != true) {
                        ExtLog.dCamera("Surface无效，停止重试")
                        isRetrying = false
                        clearRetryParams()
                        onSessionError?.invoke(7152, "Surface无效")
                        return@postDelayed
                    }
                    
                    val device = retryCameraDevice
                    val handler = retryBackgroundHandler
                    
                    if (device != null && handler != null) {
                        // The retry calls createCameraPreviewSession rather than
                        // startCreateSession, so retryCount and the saved arguments survive. This
                        // call runs on the main thread, and its own failure re-enters
                        // handleSessionError with the incremented count.
                        createCameraPreviewSession(
                            device,
                            retryPreviewSurface!!,
                            retryImageReaderSurface!!,
                            handler
                        )
                    } else {
                        // Reached only when the saved handler is null, since a null device was
                        // already handled above.
                        isRetrying = false
                        clearRetryParams()
                        onSessionError?.invoke(7152, "重试失败：资源不可用")
                    }
                }
            }, 500)
        } else {
            // Giving up resets the cycle fully and passes only the latest failure message with
            // code 7152. Messages from earlier attempts appear only in the log.
            isRetrying = false
            retryCount = 0
            clearRetryParams()
            onSessionError?.invoke(7152, message)
        }
    }
    
    /**
     * 处理会话创建异常，启动重试机制
     */
    fun handleSessionCreationException(errorMessage: String) {
        // Switches retrying on without saving any arguments; if it was already on, the current
        // count is kept. The following handleSessionError therefore retries with whatever
        // startCreateSession saved earlier. With nothing saved, it reports a missing device after
        // the 500 ms delay.
        ExtLog.dCamera("会话创建异常，启动重试机制: $errorMessage")
        
        // 启动重试机制
        if (!isRetrying) {
            isRetrying = true
            retryCount = 0
            // 注意：这里不保存重试参数
        }
        
        handleSessionError(errorMessage)
    }
    
    /**
     * 清除重试参数
     */
    private fun clearRetryParams() {
        // Only the saved arguments are dropped; retryCount and isRetrying are left for the caller
        // to reset.
        retryCameraDevice = null
        retryPreviewSurface = null
        retryImageReaderSurface = null
        retryBackgroundHandler = null
    }
    
    /**
     * 停止重试机制
     */
    fun stopRetry() {
        // Does nothing when no cycle is active. A retry already posted still runs, but it finds
        // retrying off and exits.
        if (isRetrying) {
            ExtLog.dCamera("停止重试")
            isRetrying = false
            retryCount = 0
            clearRetryParams()
        }
    }
    
    /**
     * 手动触发重试机制（用于预览失败等情况）
     */
    fun triggerRetryForPreviewFailure(errorMessage: String) {
        // A new cycle starts only while all four saved arguments are still held; otherwise the
        // message is reported at once with code 7152. When a cycle is already running, the call
        // counts as one more failure in it.
        if (!isRetrying) {
            ExtLog.dCamera("预览失败，启动重试机制: $errorMessage")
            
            // 验证重试参数是否完整
            if (retryCameraDevice != null && retryPreviewSurface != null && 
                retryImageReaderSurface != null && retryBackgroundHandler != null) {
                
                isRetrying = true
                retryCount = 0
                handleSessionError(errorMessage)
            } else {
                onSessionError?.invoke(7152, errorMessage)
            }
        } else {
            handleSessionError(errorMessage)
        }
    }
    
    /**
     * 开始创建会话（供外部调用）
     */
    fun startCreateSession(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        imageReaderSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // 保存重试参数
        retryCameraDevice = cameraDevice
        // Every delayed retry replays these saved arguments; they are the only route by which a
        // retry gets a device, surfaces and a handler.
        retryPreviewSurface = previewSurface
        retryImageReaderSurface = imageReaderSurface
        retryBackgroundHandler = backgroundHandler
        
        // 重置重试计数并启用重试
        retryCount = 0
        // Retrying is switched on before the first attempt, so even an immediate failure inside
        // the call below is retried.
        isRetrying = true
        
        // 开始创建会话
        return createCameraPreviewSession(cameraDevice, previewSurface, imageReaderSurface, backgroundHandler)
    }
    
    /**
     * 数据类：摄像头能力信息
     */
    private data class CameraCapabilities(
        val supportsAutoFocus: Boolean = false,
        val supportsContinuousFocus: Boolean = false,
        val supportsOIS: Boolean = false,
        val supportsVideoStabilization: Boolean = false,
        val supports30fps: Boolean = false,
        val supportsISO800: Boolean = false
    )
    
    /**
     * 检查摄像头硬件能力
     */
    private fun checkCameraCapabilities(cameraDevice: CameraDevice): CameraCapabilities {
        /**
         * Derives each flag from the current camera's characteristics, and any absent key gives
         * false for its flag. A missing manager, id or characteristics, or any exception, gives
         * the all-false default, which makes preview and focus fall back to template values.
         */
        return try {
            val cameraId = deviceManager?.currentCameraId ?: return CameraCapabilities()
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId) ?: return CameraCapabilities()
            
            // 检查自动对焦支持
            val supportedFocusModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            // Membership is tested on the advertised AF mode array. For example, an array of [OFF,
            // AUTO] gives supportsAutoFocus true and supportsContinuousFocus false.
            val supportsAutoFocus = supportedFocusModes?.contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO) ?: false
            val supportsContinuousFocus = supportedFocusModes?.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE) ?: false
            
            // 检查OIS支持
            val supportsOIS = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
                ?.contains(CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON) ?: false
            
            // 检查防抖支持
            val supportsVideoStabilization = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
                ?.contains(CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) ?: false
            
            // 检查30fps帧率支持
            val supports30fps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                ?.any { range -> range.lower == 30 && range.upper == 30 } ?: false
            
            // 检查ISO 800支持
            val supportsISO800 = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
                ?.contains(800) ?: false
            
            // supports30fps holds only when a fixed [30, 30] range is advertised.
            // supportsISO800 holds when 800 lies within the sensitivity range, for example [100,
            // 3200].
            val capabilities = CameraCapabilities(
                supportsAutoFocus = supportsAutoFocus,
                supportsContinuousFocus = supportsContinuousFocus,
                supportsOIS = supportsOIS,
                supportsVideoStabilization = supportsVideoStabilization,
                supports30fps = supports30fps,
                supportsISO800 = supportsISO800
            )
            
            // Logs the data class's generated toString, which lists all six flags.
            ExtLog.dCamera("摄像头能力检查: $capabilities")
            capabilities
        } catch (e: Exception) {
            ExtLog.dCamera("检查摄像头能力失败：${e.message}")
            CameraCapabilities()
        }
    }
    
    /**
     * 更新预览
     */
    fun updatePreview(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // Builds a fresh TEMPLATE_PREVIEW request on every call and installs it with
        // setRepeatingRequest. That replaces any repeating request already running, including the
        // one left by triggerFocus. Each group of settings sits in its own try, so a rejected key
        // loses only that group. A false result is not routed through handleSessionError, so it
        // never starts a retry.
        return try {
            if (cameraCaptureSession == null) {
                ExtLog.dCamera("摄像头设备或会话为空，无法更新预览")
                return false
            }
            
            // 检查Surface是否仍然有效
            if (!previewSurface.isValid) {
                ExtLog.dCamera("Surface无效，无法更新预览")
                return false
            }
            
            // 检查硬件能力
            val capabilities = checkCameraCapabilities(cameraDevice)
            
            // 检测Legacy Camera模式
            val isLegacyCamera = checkLegacyCameraMode()
            
            // 创建预览请求
            val previewRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                // Only the preview surface is targeted, so the image reader receives frames only
                // from capture.
                addTarget(previewSurface)
                
                // 根据Camera模式选择不同的参数策略
                if (isLegacyCamera) {
                    // Legacy Camera模式：使用最保守的参数，避免所有可能导致问题的设置
                    ExtLog.dCamera("Legacy Camera模式：使用改进的预览参数")
                    
                    // 使用连续对焦模式
                    try {
                        // Continuous picture AF is preferred, then plain AUTO; with neither, the
                        // template's AF mode stays. The center focus region is set only in the
                        // continuous case.
                        if (capabilities.supportsContinuousFocus) {
                            // Legacy Camera使用连续对焦模式
                            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            
                            // 设置连续对焦触发模式
                            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
                            
                            // 配置对焦区域
                            configureFocusArea(this)
                            
                            ExtLog.dCamera("Legacy Camera设置连续对焦模式（优化版）")
                        } else if (capabilities.supportsAutoFocus) {
                            // 备用方案：使用自动对焦
                            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                            ExtLog.dCamera("Legacy Camera设置自动对焦模式")
                        } else {
                            ExtLog.dCamera("Legacy Camera不支持自动对焦，使用默认设置")
                        }
                    } catch (e: Exception) {
                        ExtLog.dCamera("Legacy模式设置对焦失败，使用默认值：${e.message}")
                    }
                    
                    // 使用稳定的自动曝光和自动白平衡
                    try {
                        set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                        set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
                        set(CaptureRequest.CONTROL_AE_LOCK, false)
                        
                        // 设置保守的曝光补偿值，避免极端曝光
                        set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)
                        
                        ExtLog.dCamera("Legacy Camera设置稳定的曝光和白平衡")
                    } catch (e: Exception) {
                        ExtLog.dCamera("Legacy模式设置曝光白平衡失败，跳过：${e.message}")
                    }
                    
                    // Legacy Camera特殊处理：配置预览尺寸
                    try {
                        // configureLegacyPreviewSize sets no request key. LEGACY preview therefore
                        // keeps the template's crop region and leaves aspect-ratio fitting to the
                        // view.
                        configureLegacyPreviewSize(cameraDevice, this)
                    } catch (e: Exception) {
                        ExtLog.dCamera("Legacy模式配置预览尺寸失败，跳过：${e.message}")
                    }
                    
                    // 不设置任何可能导致问题的参数：
                    // - 不设置视频稳定模式
                    // - 不设置复杂的帧率控制
                    // - 不设置ISO参数
                    // - 不设置曝光时间
                } else {
                    // The standard path adds frame rate, stabilization, sensitivity and a center
                    // crop matching the fixed 990x792 layout. The first three are added only when
                    // the capability check allowed them.
                    ExtLog.dCamera("标准Camera2模式：使用优化的预览参数")
                    
                    // 标准Camera2设备参数设置
                    try {
                        // 设置对焦模式（根据硬件能力）
                        if (capabilities.supportsContinuousFocus) {
                            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
                            configureFocusArea(this)
                            ExtLog.dCamera("设置连续对焦模式（优化版）")
                        } else if (capabilities.supportsAutoFocus) {
                            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                            ExtLog.dCamera("设置自动对焦模式")
                        } else {
                            ExtLog.dCamera("设备不支持自动对焦，使用默认设置")
                        }
                    } catch (e: Exception) {
                        ExtLog.dCamera("设置对焦模式失败：${e.message}")
                    }

                    // 设置30fps帧率控制（根据硬件能力）
                    try {
                        if (capabilities.supports30fps) {
                            // Equal lower and upper bounds pin the auto-exposure target rate at
                            // one value instead of letting it vary inside a range.
                            val fpsRange = Range(30, 30) // 固定30fps
                            set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange)
                            ExtLog.dCamera("设置目标帧率: $fpsRange")
                        } else {
                            ExtLog.dCamera("设备不支持30fps，使用默认帧率")
                        }
                    } catch (e: Exception) {
                        ExtLog.dCamera("设置帧率失败：${e.message}")
                    }
                    
                    // 启用防抖（根据硬件能力）
                    try {
                        // Optical stabilization wins when both are offered, so this request never
                        // switches on both modes.
                        if (capabilities.supportsOIS) {
                            set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON)
                            ExtLog.dCamera("启用光学防抖")
                        } else if (capabilities.supportsVideoStabilization) {
                            set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                            ExtLog.dCamera("启用数字防抖")
                        } else {
                            ExtLog.dCamera("设备不支持防抖功能")
                        }
                    } catch (e: Exception) {
                        ExtLog.dCamera("设置防抖失败：${e.message}")
                    }
                    
                    // 设置稳定的曝光参数
                    try {
                        // 使用自动曝光和自动白平衡，不锁定曝光
                        set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                        set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
                        set(CaptureRequest.CONTROL_AE_LOCK, false)
                        
                        // 设置保守的曝光补偿值，避免极端曝光
                        set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)
                        
                        // 设置感光度（根据硬件能力）
                        if (capabilities.supportsISO800) {
                            set(CaptureRequest.SENSOR_SENSITIVITY, 800)
                            ExtLog.dCamera("设置ISO: 800")
                        } else {
                            ExtLog.dCamera("设备不支持ISO 800，使用默认ISO")
                        }
                        
                        ExtLog.dCamera("设置稳定的曝光参数")
                    } catch (e: Exception) {
                        ExtLog.dCamera("设置曝光参数失败：${e.message}")
                    }
                    
                    // 设置预览尺寸和裁剪区域（标准Camera2设备）
                    configurePreviewSize(cameraDevice, this)
                }
            }.build()
            
            // The capture callback body is empty, so per-frame results are not observed here; true
            // only means the repeating request was accepted.
            cameraCaptureSession?.setRepeatingRequest(
                previewRequest,
                object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        result: TotalCaptureResult
                    ) {
                    }
                },
                backgroundHandler
            )
            ExtLog.dCamera("预览更新成功")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("更新预览失败：${e.message}")
            
            // 根据异常类型提供不同的处理策略
            when {
                // The value of this when becomes the method's result. A message containing "cancel
                // failed: no repeating request exists" yields true. "setParameters failed" yields
                // whatever the bare-template fallback returns, and every other message yields
                // false.
                e.message?.contains("cancel failed: no repeating request exists") == true -> {
                    // 这是Legacy Camera的常见现象，视为成功
                    ExtLog.dCamera("Legacy Camera状态：无重复请求存在，这是Legacy设备的正常现象")
                    true
                }
                e.message?.contains("setParameters failed") == true -> {
                    // 参数设置失败，可能设备不支持某些设置
                    ExtLog.dCamera("Legacy Camera参数设置失败，启用最简化预览模式")
                    trySimplifiedPreview(cameraDevice, previewSurface, backgroundHandler)
                }
                e.message?.contains("getParameters failed") == true -> {
                    // 参数获取失败，设备可能出现问题
                    ExtLog.dCamera("Legacy Camera参数获取失败，设备状态异常")
                    false
                }
                e.message?.contains("Cannot call idle while in state") == true -> {
                    // 状态机错误，设备可能已经处于无效状态
                    ExtLog.dCamera("Legacy Camera状态机错误，设备忙碌中")
                    false
                }
                e.message?.contains("empty parameters") == true -> {
                    // 参数为空，设备可能需要重新初始化
                    ExtLog.dCamera("Legacy Camera参数为空，设备需要重新初始化")
                    false
                }
                else -> false
            }
        }
    }
    
    /**
     * 最简化预览模式（备用方案）
     */
    private fun trySimplifiedPreview(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // The last resort from updatePreview: a bare TEMPLATE_PREVIEW request with only the
        // preview target and no callback. If even that fails, the preview attempt ends with false.
        return try {
            ExtLog.dCamera("尝试最简化预览模式")
            
            val simplifiedRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                // 不设置任何参数，使用默认值
            }.build()
            
            cameraCaptureSession?.setRepeatingRequest(
                simplifiedRequest,
                null,
                backgroundHandler
            )
            ExtLog.dCamera("最简化预览模式启动成功")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("最简化预览模式也失败：${e.message}")
            false
        }
    }
    
    /**
     * 配置Legacy Camera预览尺寸
     * 不设置裁剪区域，仅记录传感器尺寸和预览比例
     */
    private fun configureLegacyPreviewSize(cameraDevice: CameraDevice, previewBuilder: CaptureRequest.Builder) {
        // Reads the active array size and the fixed layout ratio only to log them; neither the
        // builder nor any request key is changed. A missing manager, id or array size just ends
        // the method.
        try {
            val cameraId = deviceManager?.currentCameraId ?: run {
                ExtLog.dCamera("Legacy Camera：无法获取摄像头ID，跳过预览尺寸配置")
                return
            }
            
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
            
            val sensorInfo = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (sensorInfo != null) {
                // Legacy Camera策略：禁用Camera2裁剪，由SurfaceView处理比例差异
                
                val previewViewSize = getActualPreviewViewSize()
                // With the fixed 990x792 layout, this ratio is 990 / 792 = 1.25.
                val previewAspectRatio = previewViewSize.first.toFloat() / previewViewSize.second
                
                // 不设置裁剪区域，使用完整的传感器区域
                // 让SurfaceView负责处理比例差异和缩放
                ExtLog.dCamera("Legacy Camera：禁用Camera2裁剪，使用完整传感器区域: ${sensorInfo.width()}x${sensorInfo.height()}")
                ExtLog.dCamera("Legacy Camera：让SurfaceView缩放处理比例差异，预览比例: $previewAspectRatio")
            } else {
                ExtLog.dCamera("Legacy Camera：无法获取传感器尺寸，跳过预览尺寸配置")
            }
            
        } catch (e: Exception) {
            ExtLog.dCamera("Legacy Camera配置预览尺寸失败：${e.message}")
        }
    }
    
    /**
     * 配置预览尺寸和裁剪区域（标准Camera2设备）
     */
    private fun configurePreviewSize(cameraDevice: CameraDevice, previewBuilder: CaptureRequest.Builder) {
        // The stream configuration map serves only as a gate. The crop is derived from the active
        // array size and the fixed layout ratio, and is written into the builder as
        // SCALER_CROP_REGION.
        try {
            val cameraId = deviceManager?.currentCameraId ?: run {
                ExtLog.dCamera("无法获取摄像头ID，跳过预览尺寸配置")
                return
            }
            
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
            
            val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                ExtLog.dCamera("无法获取摄像头配置，跳过预览尺寸配置")
                return
            }
            
            val sensorInfo = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (sensorInfo != null) {
                // 计算裁剪区域以适应预览视图比例
                val previewViewSize = getActualPreviewViewSize()
                // Take an active array of 4000x3000 (ratio about 1.333) and the 1.25 target. The
                // target is narrower, so the crop is 3750 wide and starts at x = 125, giving
                // Rect(125, 0, 3875, 3000).
                val cropRegion = calculateCropRegion(sensorInfo, previewViewSize.first.toFloat() / previewViewSize.second)
                
                // 设置裁剪区域
                previewBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
                ExtLog.dCamera("设置预览裁剪区域: ${cropRegion.left},${cropRegion.top},${cropRegion.right},${cropRegion.bottom}, 传感器尺寸: ${sensorInfo.width()}x${sensorInfo.height()}")
            } else {
                ExtLog.dCamera("无法获取传感器尺寸，跳过预览尺寸配置")
            }
            
        } catch (e: Exception) {
            ExtLog.dCamera("配置预览尺寸失败：${e.message}")
        }
    }
    
    /**
     * 计算设备方向，决定JPEG图片的旋转角度
     */
    private fun calculateJpegOrientation(sensorOrientation: Int): Int {
        // 获取设备当前方向
        val windowManager = context?.getSystemService(android.content.Context.WINDOW_SERVICE) as? android.view.WindowManager
        // The rotation is read when the still request is built, so the JPEG orientation follows
        // the screen rotation at that moment, not at session creation.
        val rotation = windowManager?.defaultDisplay?.rotation ?: android.view.Surface.ROTATION_0
        
        // 将设备方向转换为角度
        val deviceOrientation = when (rotation) {
            // Any rotation value outside the four constants is treated as 0 degrees.
            android.view.Surface.ROTATION_0 -> 0
            android.view.Surface.ROTATION_90 -> 90
            android.view.Surface.ROTATION_180 -> 180
            android.view.Surface.ROTATION_270 -> 270
            else -> 0
        }
        
        // 获取摄像头朝向
        val cameraId = deviceManager?.currentCameraId
        // Without a device manager or camera id, lensFacing is null and the back-camera formula is
        // used. Front example: sensor 270 and device 90 give (270 + 90) % 360 = 0. Back example:
        // sensor 90 and device 270 give (90 − 270 + 360) % 360 = 180.
        val lensFacing = cameraId?.let { deviceManager?.getCameraFacing(it) }
        
        // 根据摄像头朝向计算JPEG方向
        return if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            // 前置摄像头
            (sensorOrientation + deviceOrientation) % 360
        } else {
            // 后置及其他摄像头
            (sensorOrientation - deviceOrientation + 360) % 360
        }.also { orientation ->
            ExtLog.dCamera("摄像头朝向: $lensFacing, 屏幕旋转: $rotation, 设备方向: $deviceOrientation, 传感器方向: $sensorOrientation, 计算JPEG方向: $orientation")
        }
    }
    
    /**
     * 拍照
     */
    fun capture(
        cameraDevice: CameraDevice,
        imageReaderSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // LEGACY devices get AUTO focus and no crop. Others get continuous picture AF and the same
        // center crop as the preview, so both requests carry one crop rectangle. Failures are
        // reported directly with code 7153 and never retried. checkLegacyCameraMode runs twice
        // here, once for the gate and once for the parameter choice.
        return try {
            // 在拍照前验证Surface配置（仅Legacy Camera）
            if (checkLegacyCameraMode() && !validateLegacyCameraSurfaceForCapture(imageReaderSurface)) {
                // This refusal is only logged. No callback is invoked, so the caller learns of it
                // only from the false result.
                ExtLog.dCamera("Legacy Camera Surface配置验证失败")
                return false
            }
            
            // 检测Legacy Camera模式
            val isLegacyCamera = checkLegacyCameraMode()
            
            // TEMPLATE_STILL_CAPTURE targets only the image reader surface. The preview repeating
            // request keeps running alongside this single request.
            val captureRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
                addTarget(imageReaderSurface)
                
                if (isLegacyCamera) {
                    // Legacy Camera模式：使用简化的拍照参数
                    ExtLog.dCamera("Legacy Camera模式：使用简化的拍照参数")
                    
                    // 使用稳定的自动对焦
                    try {
                        set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                    } catch (e: Exception) {
                        ExtLog.dCamera("Legacy模式设置拍照自动对焦失败，跳过：${e.message}")
                    }
                    
                    // 不设置复杂的拍照参数：
                    // - 不设置视频稳定
                    // - 不设置复杂的裁剪区域
                    // - 不设置ISO和曝光时间
                } else {
                    // 标准Camera2设备参数
                    set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    
                    // 配置拍照裁剪区域
                    configureCaptureCropRegion(cameraDevice, this)
                }
                
                // 根据设备方向设置JPEG旋转角度
                val cameraId = deviceManager?.currentCameraId
                // Orientation is set only when a camera id is known, and a missing sensor
                // orientation counts as 0. If this step fails, the template's orientation is kept
                // and the capture still goes ahead.
                if (cameraId != null) {
                    try {
                        val sensorOrientation = deviceManager?.getSensorOrientation(cameraId) ?: 0
                        
                        // 计算JPEG方向
                        val jpegOrientation = calculateJpegOrientation(sensorOrientation)
                        
                        set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation)
                        ExtLog.dCamera("传感器方向: ${sensorOrientation}度, 设置JPEG方向: ${jpegOrientation}度")
                    } catch (e: Exception) {
                        ExtLog.dCamera("设置JPEG方向失败，使用默认值：${e.message}")
                    }
                }
            }.build()
            
            // The image itself goes to the image reader surface. The empty callback signals
            // nothing, so true only means the request was queued.
            cameraCaptureSession?.capture(
                captureRequest,
                object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        result: TotalCaptureResult
                    ) {
                    }
                },
                backgroundHandler
            )
            ExtLog.dCamera("拍照请求已发送")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("拍照失败：${e.message}")
            
            // 根据异常类型提供不同的错误处理
            val errorMessage = when {
                // Uses the same first-match substring mapping. For example, "cannot use a surface
                // that wasn't configured" maps to advice to recreate the session, though this
                // method only reports it.
                e.message?.contains("setParameters failed") == true -> 
                    "Legacy Camera拍照参数设置失败"
                e.message?.contains("getParameters failed") == true -> 
                    "Legacy Camera拍照参数获取失败"
                e.message?.contains("Unknown error -22") == true -> 
                    "Legacy Camera Surface连接失败"
                e.message?.contains("empty parameters") == true -> 
                    "Legacy Camera拍照参数为空"
                e.message?.contains("cannot use a surface that wasn't configured") == true -> 
                    "Legacy Camera Surface未正确配置，需要重新创建会话"
                e.message?.contains("submitRequestList") == true -> 
                    "Legacy Camera拍照请求提交失败，Surface配置问题"
                else -> "拍照失败：${e.message}"
            }
            
            onSessionError?.invoke(7153, errorMessage)
            false
        }
    }
    
    /**
     * 配置拍照裁剪区域
     */
    private fun configureCaptureCropRegion(cameraDevice: CameraDevice, captureBuilder: CaptureRequest.Builder) {
        // Mirrors configurePreviewSize for the still request, so for the same camera both requests
        // carry an identical crop rectangle.
        try {
            val cameraId = deviceManager?.currentCameraId ?: run {
                ExtLog.dCamera("无法获取摄像头ID，跳过拍照裁剪区域配置")
                return
            }
            
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
            
            val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                ExtLog.dCamera("无法获取摄像头配置，跳过拍照裁剪区域配置")
                return
            }
            
            val sensorInfo = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (sensorInfo != null) {
                // 计算裁剪区域以适应预览视图比例
                val previewViewSize = getActualPreviewViewSize()
                val cropRegion = calculateCropRegion(sensorInfo, previewViewSize.first.toFloat() / previewViewSize.second)
                
                // 设置裁剪区域
                captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
                ExtLog.dCamera("设置拍照裁剪区域: ${cropRegion.left},${cropRegion.top},${cropRegion.right},${cropRegion.bottom}, 传感器尺寸: ${sensorInfo.width()}x${sensorInfo.height()}")
            } else {
                ExtLog.dCamera("无法获取传感器尺寸，跳过拍照裁剪区域配置")
            }
            
        } catch (e: Exception) {
            ExtLog.dCamera("配置拍照裁剪区域失败：${e.message}")
        }
    }
    
    /**
     * 计算裁剪区域以适应目标比例
     */
    private fun calculateCropRegion(sensorInfo: android.graphics.Rect, targetAspectRatio: Float): android.graphics.Rect {
        // Centers a crop of the target ratio inside the active array, cutting height when the
        // target is wider and width otherwise. Coordinates start at 0,0, the active array's own
        // origin. For a 4000x3000 array and target 2.0: height 4000 / 2 = 2000 and top (3000 -
        // 2000) / 2 = 500, giving Rect(0, 500, 4000, 2500). An equal ratio takes the width branch,
        // and toInt truncation can shave a pixel.
        val sensorWidth = sensorInfo.width()
        val sensorHeight = sensorInfo.height()
        val sensorAspectRatio = sensorWidth.toFloat() / sensorHeight
        
        return if (targetAspectRatio > sensorAspectRatio) {
            // 目标比例更宽，以宽度为基准裁剪高度
            val cropHeight = (sensorWidth / targetAspectRatio).toInt()
            val cropY = (sensorHeight - cropHeight) / 2
            android.graphics.Rect(
                0, // left
                cropY, // top
                sensorWidth, // right
                cropY + cropHeight // bottom
            )
        } else {
            // 目标比例更窄，以高度为基准裁剪宽度
            val cropWidth = (sensorHeight * targetAspectRatio).toInt()
            val cropX = (sensorWidth - cropWidth) / 2
            android.graphics.Rect(
                cropX, // left
                0, // top
                cropX + cropWidth, // right
                sensorHeight // bottom
            )
        }.also {
            ExtLog.dCamera("计算裁剪区域: 传感器比例$sensorAspectRatio, 目标比例$targetAspectRatio, 裁剪区域${it.width()}x${it.height()}")
        }
    }
    
    /**
     * 获取实际的预览布局尺寸
     */
    private fun getActualPreviewViewSize(): Pair<Int, Int> {
        // Always returns the constant 990x792, and the catch branch gives the same pair. No view
        // is measured, so every crop in this class targets a 1.25 ratio whatever the screen or
        // rotation.
        return try {
            // 固定使用预览布局尺寸：990x792
            val actualPreviewWidth = 990f
            val actualPreviewHeight = 792f
            val actualAspectRatio = actualPreviewWidth / actualPreviewHeight // 1.25
            
            ExtLog.dCamera("使用实际预览布局尺寸: ${actualPreviewWidth.toInt()}x${actualPreviewHeight.toInt()}, 比例: $actualAspectRatio")
            Pair(actualPreviewWidth.toInt(), actualPreviewHeight.toInt())
        } catch (e: Exception) {
            ExtLog.dCamera("获取预览视图尺寸失败，使用默认值：${e.message}")
            Pair(990, 792)
        }
    }
    
    /**
     * 停止预览
     */
    fun stopPreview() {
        // Unlike closeSession, it does not sleep between steps, and it also ends any retry cycle.
        try {
            ExtLog.dCamera("停止摄像头预览")
            // stopRepeating runs before close; its failure is only logged. Afterwards the session
            // is null and any pending retry does nothing.
            try {
                cameraCaptureSession?.stopRepeating()
            } catch (e: Exception) {
                ExtLog.dCamera("停止重复请求失败：${e.message}")
            }
            cameraCaptureSession?.close()
            cameraCaptureSession = null
            stopRetry()
            ExtLog.dCamera("摄像头预览已停止，会话已关闭")
        } catch (e: Exception) {
            ExtLog.dCamera("停止摄像头预览异常：${e.message}")
        }
    }
    
    /**
     * 设置相机捕获会话
     */
    fun setCameraCaptureSession(session: CameraCaptureSession) {
        // Replaces the stored reference without closing the previous session and without touching
        // retry state.
        cameraCaptureSession = session
    }
    
    /**
     * 关闭会话
     */
    fun closeSession() {
        // Blocks the calling thread for at least 100 ms through two 50 ms sleeps around close.
        // Retry state is left as it is, so a pending retry can still create a new session
        // afterwards; stopRetry or stopPreview ends it.
        try {
            ExtLog.dCamera("开始关闭摄像头会话")
            
            // Legacy Camera特殊处理：更宽容的状态机管理
            try {
                cameraCaptureSession?.stopRepeating()
                ExtLog.dCamera("停止重复请求成功")
            } catch (e: Exception) {
                // The message is matched only to choose the log text; every branch continues on to
                // close.
                when {
                    e.message?.contains("cancel failed: no repeating request exists") == true -> {
                        ExtLog.dCamera("Legacy Camera状态：无重复请求存在，这是正常现象")
                    }
                    e.message?.contains("Cannot call idle while in state") == true -> {
                        ExtLog.dCamera("Legacy Camera状态机错误，但继续关闭流程")
                    }
                    e.message?.contains("getParameters failed") == true -> {
                        ExtLog.dCamera("Legacy Camera参数获取失败，但继续关闭流程")
                    }
                    e.message?.contains("empty parameters") == true -> {
                        ExtLog.dCamera("Legacy Camera参数为空，但继续关闭流程")
                    }
                    else -> {
                        ExtLog.dCamera("停止重复请求失败：${e.message}")
                    }
                }
            }
            
            // 短暂延迟，让状态机有时间处理
            Thread.sleep(50)
            
            // 确保会话被正确关闭
            try {
                cameraCaptureSession?.close()
                // The reference is cleared only when close returns normally; if close throws, the
                // old session stays stored.
                cameraCaptureSession = null
                ExtLog.dCamera("关闭会话成功")
            } catch (e: Exception) {
                ExtLog.dCamera("关闭会话失败：${e.message}")
            }
            
            // 再次短暂延迟
            Thread.sleep(50)
            
            ExtLog.dCamera("摄像头会话关闭完成")
        } catch (e: Exception) {
            ExtLog.dCamera("关闭会话异常：${e.message}")
        }
    }
    
    /**
     * 获取当前会话
     */
    fun getCurrentSession(): CameraCaptureSession? {
        // Returns null before the first configuration and after either stop method has run.
        return cameraCaptureSession
    }
    
    /**
     * 配置对焦区域
     * 在传感器中心区域进行对焦
     */
    private fun configureFocusArea(previewBuilder: CaptureRequest.Builder) {
        // Sets one center AF region at maximum weight. For a 4000x3000 array the side is min(4000,
        // 3000) / 4 = 750 and the center is (2000, 1500), giving Rect(1625, 1125, 2375, 1875). It
        // is skipped when the camera reports zero AF regions or no active array.
        try {
            val cameraId = deviceManager?.currentCameraId ?: run {
                ExtLog.dCamera("无法获取摄像头ID，跳过对焦区域配置")
                return
            }
            
            val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
            if (characteristics == null) {
                ExtLog.dCamera("无法获取摄像头特性，跳过对焦区域配置")
                return
            }
            
            // 检查是否支持对焦区域
            val maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0
            if (maxRegionsAf <= 0) {
                ExtLog.dCamera("摄像头不支持对焦区域设置")
                return
            }
            
            // 获取传感器有效区域
            val sensorInfo = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (sensorInfo == null) {
                ExtLog.dCamera("无法获取传感器有效区域")
                return
            }
            
            // 计算中心对焦区域（边长为传感器短边的1/4）
            val centerX = sensorInfo.width() / 2
            val centerY = sensorInfo.height() / 2
            val focusSize = minOf(sensorInfo.width(), sensorInfo.height()) / 4
            
            // Integer halving can drop a pixel: a side of 751 gives a half of 375 and a rect 750
            // wide.
            val focusRect = android.graphics.Rect(
                centerX - focusSize / 2,
                centerY - focusSize / 2,
                centerX + focusSize / 2,
                centerY + focusSize / 2
            )
            
            // 创建对焦区域
            val afRegion = android.hardware.camera2.params.MeteringRectangle(
                focusRect,
                android.hardware.camera2.params.MeteringRectangle.METERING_WEIGHT_MAX
            )
            
            // 设置对焦区域
            previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(afRegion))
            
            ExtLog.dCamera("设置对焦区域成功: 中心区域 ${focusRect.width()}x${focusRect.height()}")
        } catch (e: Exception) {
            ExtLog.dCamera("配置对焦区域失败：${e.message}")
        }
    }
    
    /**
     * 触发对焦
     */
    fun triggerFocus(
        cameraDevice: CameraDevice,
        previewSurface: Surface,
        backgroundHandler: Handler
    ): Boolean {
        // Sends one AF_TRIGGER_START capture, and on completion installs a new repeating request
        // with continuous picture AF and an idle trigger. That request carries only those keys and
        // the preview target. Crop, focus region, frame rate and stabilization from updatePreview
        // are therefore absent until updatePreview runs again. Returns false without a session or
        // without continuous AF support.
        return try {
            if (cameraCaptureSession == null) {
                ExtLog.dCamera("会话未创建，无法触发对焦")
                return false
            }
            
            val capabilities = checkCameraCapabilities(cameraDevice)
            if (!capabilities.supportsContinuousFocus) {
                ExtLog.dCamera("设备不支持连续对焦，跳过触发对焦")
                return false
            }
            
            // 创建对焦触发请求
            val focusRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                
                // 设置对焦模式为连续对焦
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                
                // 触发对焦（AF_TRIGGER_START表示开始对焦）
                set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
            }.build()
            
            // 发送对焦触发请求
            cameraCaptureSession?.capture(
                focusRequest,
                object : CameraCaptureSession.CaptureCallback() {
                    // Completion means the trigger request was processed, not that focus has
                    // locked; the result's AF state is not read.
                    override fun onCaptureCompleted(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        result: TotalCaptureResult
                    ) {
                        ExtLog.dCamera("对焦触发完成")
                        // 对焦完成后恢复连续对焦的重复预览请求
                        try {
                            // The session may have been closed between sending the trigger and
                            // this callback, which runs on the background handler thread.
                            if (cameraCaptureSession == null) return
                            
                            val lockRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                                addTarget(previewSurface)
                                
                                // 重新设置为连续对焦
                                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                                
                                // 重置对焦触发
                                set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
                            }.build()
                            
                            cameraCaptureSession?.setRepeatingRequest(
                                lockRequest,
                                null,
                                backgroundHandler
                            )
                            
                            ExtLog.dCamera("对焦锁定状态更新完成")
                        } catch (e: Exception) {
                            ExtLog.dCamera("更新对焦锁定状态失败：${e.message}")
                        }
                    }
                },
                backgroundHandler
            )
            
            ExtLog.dCamera("对焦触发成功")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("触发对焦失败：${e.message}")
            false
        }
    }
}
