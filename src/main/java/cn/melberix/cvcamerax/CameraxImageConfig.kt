/*
 * Holds the settings for taking a photo: listener, camera, capture mode, flash, executor, quality
 * and storage choice. A Builder creates one instance with these defaults. After build, only the
 * listener, the camera and the storage choice can be changed, through the public setters; the
 * other values keep their defaults.
 */
package cn.melberix.cvcamerax

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
import androidx.camera.core.ImageCapture.FLASH_MODE_OFF
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class CameraxImageConfig private constructor() {
    /**
     * 拍摄照片结果回调
     *
     * Callback for the results of a photograph
     */
    var onImageTakeListener: OnImageTakeListener? = null
        private set
    /**
     * 摄像机选择器
     * Camera Selector
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        private set
    /**
     * 拍照模式
     * Photographing mode
     */
    var captureType: Int = CAPTURE_MODE_MINIMIZE_LATENCY
        private set
    /**
     * 闪光灯模式
     * Flash mode
     */
    val flashMode: Int = FLASH_MODE_OFF
    /**
     * 拍照业务执行线程
     *
     * Photographing business execution thread
     */
    var ioExecutor: Executor = Executors.newSingleThreadExecutor()
        private set
    /**
     * 照片质量
     * Photo quality
     */
    var quality: Int = 50
        private set
    /**
     * 照片保存路径选择，true=外部存储
     * Photo storage path choice, true=external storage
     */
    var isUseExternalStorage: Boolean = true
        private set

    class Builder {
        private val config = CameraxImageConfig()

        /**
         * Returns the same instance on every call, so configs from one Builder share state.
         */
        fun build(): CameraxImageConfig {
            return config
        }
    }

    fun setCameraSelector(useBackCamera: Boolean) {
        cameraSelector =
                if (useBackCamera)
                    CameraSelector.DEFAULT_BACK_CAMERA
                else CameraSelector.DEFAULT_FRONT_CAMERA
    }

    fun setOnImageTakeListener(onImageTakeListener: OnImageTakeListener) {
        this.onImageTakeListener = onImageTakeListener
    }

    fun setIsUseExternalStorage(isUseExternalStorage: Boolean) {
        this.isUseExternalStorage = isUseExternalStorage
    }
}
