/*
 * Wraps the Android CameraManager to pick, switch, open and close a camera and to read lens facing
 * and sensor orientation. initialize must run first; until then cameraManager is null and lookups
 * return a failure result, an empty list, null or 0. selectCamera and switchCamera share
 * currentCameraId: selection keeps an id already set, while switching moves it between back and
 * front lenses and otherwise steps through the id list. openCamera does not keep the opened
 * CameraDevice, so the caller stores it with setCameraDevice and closeCamera later closes it. Most
 * characteristic reads go through getCameraCharacteristics, which turns exceptions into null.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler

/**
 * 相机设备管理器
 * 负责相机的初始化、打开、关闭和切换操作
 */
class CameraDeviceManager {

    /**
     * Null until initialize runs, and every use goes through a safe call.
     */
    private var cameraManager: CameraManager? = null
    /**
     * Written only by setCameraDevice and cleared by closeCamera; openCamera never assigns it.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Shared state of selectCamera and switchCamera; other classes can read it but only this class
     * writes it.
     */
    var currentCameraId: String? = null
        private set

    /**
     * 初始化相机设备管理器
     * @param context Android上下文
     */
    fun initialize(context: Context) {
        // Must run before the other methods; calling it again replaces the manager.
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * 选择默认相机（后置摄像头优先）
     * @return 成功返回相机ID，失败返回错误信息
     */
    fun selectCamera(): CameraSelectionResult {
        // Without a manager, no query is made and failure 7152 is returned.
        val cameraIds = cameraManager?.cameraIdList ?: return CameraSelectionResult(
            success = false,
            errorCode = 7152,
            errorMessage = "未找到可用摄像头"
        )

        // The id array is present here; this catches a device that reports no cameras at all.
        if (cameraIds.isNullOrEmpty()) {
            return CameraSelectionResult(
                success = false,
                errorCode = 7152,
                errorMessage = "未找到可用摄像头"
            )
        }

        // 如果当前没有设置相机ID，优先选择后置摄像头
        if (currentCameraId == null) {
            // Runs only when no id is set yet, so an earlier choice is kept as it is. Example: ids
            // ["0","1"] with "1" back-facing gives "1"; if no id is back-facing, the first id "0"
            // is taken.
            currentCameraId = cameraIds.firstOrNull { cameraId ->
                val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
                val facing = characteristics?.get(CameraCharacteristics.LENS_FACING)
                facing == CameraCharacteristics.LENS_FACING_BACK // 优先选择后置摄像头
            } ?: cameraIds.firstOrNull() // 没有后置摄像头则选择第一个可用
        }

        if (currentCameraId == null) {
            return CameraSelectionResult(
                success = false,
                errorCode = 7152,
                errorMessage = "无法选择摄像头"
            )
        }

        ExtLog.dCamera("选择的摄像头ID: $currentCameraId")
        // The non-null assertion holds because the null case returned just above.
        return CameraSelectionResult(
            success = true,
            cameraId = currentCameraId!!
        )
    }

    /**
     * 打开指定相机设备
     * @param cameraId 相机ID
     * @param stateCallback 设备状态回调
     * @param backgroundHandler 后台Handler
     * @return 打开操作结果
     */
    fun openCamera(
        cameraId: String,
        stateCallback: CameraDevice.StateCallback,
        backgroundHandler: Handler
    ): Boolean {
        // True means only that the open request was made; the device itself arrives later through
        // stateCallback on backgroundHandler.
        return try {
            cameraManager?.openCamera(cameraId, stateCallback, backgroundHandler)
            true
        } catch (e: Exception) {
            ExtLog.dCamera("打开摄像头异常：${e.message}")
            false
        }
    }

    /**
     * 切换到下一个可用摄像头
     * @return 切换结果
     */
    fun switchCamera(): CameraSelectionResult {
        val cameraIds = cameraManager?.cameraIdList ?: return CameraSelectionResult(
            success = false,
            errorCode = 7154,
            errorMessage = "未找到可用摄像头"
        )

        if (cameraIds.isNullOrEmpty()) {
            return CameraSelectionResult(
                success = false,
                errorCode = 7154,
                errorMessage = "未找到可用摄像头"
            )
        }

        ExtLog.dCamera("可用摄像头列表: ${cameraIds.joinToString()}")
        ExtLog.dCamera("当前摄像头ID: $currentCameraId")
        // Null when no camera is chosen yet or its characteristics cannot be read; both cases fall
        // into the branch that looks for a back camera.
        val currentFacing = currentCameraId?.let { getCameraFacing(it) }
        ExtLog.dCamera("当前摄像头朝向: $currentFacing")

        // 智能切换逻辑：前后置切换，支持多摄像头场景
        val targetCameraId = if (currentFacing == CameraCharacteristics.LENS_FACING_BACK) {
            // 当前是后置，切换到前置
            cameraIds.firstOrNull { cameraId ->
                val characteristics = getCameraCharacteristics(cameraId)
                // The first front-facing id in list order wins when several exist.
                characteristics?.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            }
        } else {
            // 当前不是后置（前置或朝向未知），切换到后置
            cameraIds.firstOrNull { cameraId ->
                val characteristics = getCameraCharacteristics(cameraId)
                characteristics?.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            }
        } ?: run {
            // 如果按朝向找不到，按列表顺序切换
            val currentIndex = cameraIds.indexOf(currentCameraId)
            // Used only when no lens of the wanted facing exists. Example: ids ["0","1","2"] and
            // current "2" give index 2, then (2+1)%3 = 0, so "0"; an unknown current id also gives
            // "0".
            if (currentIndex == -1) cameraIds[0] else cameraIds[(currentIndex + 1) % cameraIds.size]
        }

        // The target is read again so that an unreadable camera returns failure 7154 and
        // currentCameraId stays unchanged.
        val characteristics = getCameraCharacteristics(targetCameraId)
        if (characteristics == null) {
            return CameraSelectionResult(
                success = false,
                errorCode = 7154,
                errorMessage = "目标摄像头不可用"
            )
        }

        val targetFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
        ExtLog.dCamera("目标摄像头ID: $targetCameraId, 朝向: $targetFacing")

        // Only the id changes here; no device is closed or opened by this method.
        currentCameraId = targetCameraId

        return CameraSelectionResult(
            success = true,
            cameraId = targetCameraId
        )
    }

    /**
     * 关闭摄像头设备
     */
    fun closeCamera() {
        try {
            // If close throws, the message is logged and the field keeps the old device, because
            // the reset below is skipped.
            cameraDevice?.close()
            cameraDevice = null
        } catch (e: Exception) {
            ExtLog.dCamera("关闭摄像头设备失败：${e.message}")
        }
    }

    /**
     * Stored so that closeCamera can later close this device.
     */
    fun setCameraDevice(device: CameraDevice) {
        cameraDevice = device
    }

    fun getCameraDevice(): CameraDevice? {
        return cameraDevice
    }

    /**
     * 获取相机特性信息
     * @param cameraId 相机ID
     * @return CameraCharacteristics或null
     */
    fun getCameraCharacteristics(cameraId: String): CameraCharacteristics? {
        return try {
            // Exceptions such as an unknown id become null, which callers treat as unavailable.
            cameraManager?.getCameraCharacteristics(cameraId)
        } catch (e: Exception) {
            ExtLog.dCamera("获取摄像头特性失败：${e.message}")
            null
        }
    }

    /**
     * 获取相机朝向（前置/后置）
     * @param cameraId 相机ID
     * @return 相机朝向，null表示获取失败
     */
    fun getCameraFacing(cameraId: String): Int? {
        // Null when characteristics cannot be read or the facing key is absent.
        return getCameraCharacteristics(cameraId)?.get(CameraCharacteristics.LENS_FACING)
    }

    /**
     * 获取相机传感器方向
     * @param cameraId 相机ID
     * @return 传感器方向角度，获取失败时为0
     */
    fun getSensorOrientation(cameraId: String): Int {
        // A read failure also yields 0, so it cannot be told apart from a real 0-degree sensor.
        return getCameraCharacteristics(cameraId)?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    }

    /**
     * 获取可用相机ID列表
     * @return 可用相机ID列表
     */
    fun getAvailableCameraIds(): List<String> {
        return try {
            // The id array is copied into a list, and the list is empty when initialize has not
            // run.
            cameraManager?.cameraIdList?.toList() ?: emptyList()
        } catch (e: Exception) {
            ExtLog.dCamera("获取可用摄像头列表失败：${e.message}")
            emptyList()
        }
    }

    /**
     * 检查指定摄像头是否可用
     * @param cameraId 相机ID
     * @return 是否可用
     */
    fun isCameraAvailable(cameraId: String): Boolean {
        return try {
            // A camera counts as available when its characteristics can be read; it is not opened.
            getCameraCharacteristics(cameraId) != null
        } catch (e: Exception) {
            ExtLog.dCamera("检查摄像头可用性失败：${e.message}")
            false
        }
    }

    /**
     * 检查指定摄像头状态是否可用
     * @param cameraId 相机ID
     * @return 状态检查结果
     */
    fun checkCameraStatus(cameraId: String): CameraStatusResult {
        return try {
            val characteristics = getCameraCharacteristics(cameraId)
            // Null characteristics mean a wrong id, no manager or a failed read, and all three
            // give failure 7152.
            if (characteristics == null) {
                CameraStatusResult(
                    isAvailable = false,
                    errorCode = 7152,
                    errorMessage = "摄像头不存在或无法访问"
                )
            } else {
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // The name is used only in the log message; any other facing value, such as an
                // external lens, shows as unknown.
                val facingName = when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> "前置"
                    CameraCharacteristics.LENS_FACING_BACK -> "后置"
                    else -> "未知"
                }
                // A missing orientation is stored as 0 in the result.
                val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

                ExtLog.dCamera("摄像头状态检查 - ID: $cameraId, 朝向: $facingName, 传感器方向: ${sensorOrientation}度")

                CameraStatusResult(
                    isAvailable = true,
                    cameraId = cameraId,
                    facing = facing,
                    sensorOrientation = sensorOrientation
                )
            }
        } catch (e: Exception) {
            ExtLog.dCamera("检查摄像头状态失败：${e.message}")
            // The exception message is copied into errorMessage so the caller can see why the
            // check failed.
            CameraStatusResult(
                isAvailable = false,
                errorCode = 7152,
                errorMessage = "检查摄像头状态失败：${e.message}"
            )
        }
    }

    companion object

    /**
     * 相机选择结果数据类
     */
    data class CameraSelectionResult(
        val success: Boolean,
        val cameraId: String = "",
        val errorCode: Int = 0,
        val errorMessage: String = ""
    )

    /**
     * 相机状态检查结果数据类
     */
    data class CameraStatusResult(
        val isAvailable: Boolean,
        private val cameraId: String = "",
        private val facing: Int? = null,
        private val sensorOrientation: Int = 0,
        val errorCode: Int = 0,
        val errorMessage: String = ""
    )
}
