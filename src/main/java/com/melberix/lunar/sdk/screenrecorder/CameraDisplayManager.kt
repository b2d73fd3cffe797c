/*
 * Shows a live CameraX preview in a PreviewView. init fetches the ProcessCameraProvider
 * asynchronously, and every open or switch goes through bind. A bind requested before the provider
 * arrives is parked in pendingFront and replayed on the main thread once it does. Each bind
 * unbinds all use cases first, and isFront changes only after a bind succeeds or on closeCamera.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.melberix.lunar.componentbase.log.MLog

/**
 * 录屏窗口里的摄像头画面：用 CameraX 把前置或后置摄像头的预览绑定到 [previewView]，随 [activity]（LifecycleOwner）的生命周期释放。
 * init 先取 CameraProvider；在它就绪前调用的打开会在就绪后执行。
 */
class CameraDisplayManager(
    private val activity: Activity,
    private val previewView: PreviewView,
    private val cameraManager: CameraManager
) {
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Only the latest early request is kept; closeCamera clears it so a provider arriving later
     * does not reopen the camera.
     */
    private var pendingFront: Boolean? = null
    /** 当前打开的是否前置摄像头；null 表示已关闭 */
    var isFront: Boolean? = null
        private set

    fun init() {
        val future = ProcessCameraProvider.getInstance(activity)
        future.addListener({
            // If get fails, cameraProvider stays null and every later bind is parked instead of
            // binding.
            cameraProvider = runCatching { future.get() }.onFailure { MLog.d(TAG, "camera provider: ${it.message}") }.getOrNull()
            pendingFront?.let { bind(it) }
            pendingFront = null
        }, ContextCompat.getMainExecutor(activity))
    }

    fun openFrontCamera() = bind(true)

    fun openBackCamera() = bind(false)

    /** 前后摄像头切换；未打开时打开前置 */
    fun changeCamera() = bind(isFront != true)

    fun closeCamera() {
        pendingFront = null
        isFront = null
        cameraProvider?.unbindAll()
    }

    private fun hasLens(front: Boolean): Boolean = runCatching {
        val facing = if (front) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        cameraManager.cameraIdList.any { cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing }
    }.getOrDefault(false)

    private fun bind(front: Boolean) {
        val provider = cameraProvider
        if (provider == null) {
            pendingFront = front
            return
        }
        // Without a LifecycleOwner the request is dropped and isFront keeps its old value.
        val owner = activity as? LifecycleOwner ?: return
        // For example, openFrontCamera on a device with only a back camera returns here and leaves
        // the current preview bound; a failed lens query counts as no lens.
        if (activity.isFinishing || activity.isDestroyed || !hasLens(front)) return
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val selector = if (front) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        runCatching {
            provider.unbindAll()
            provider.bindToLifecycle(owner, selector, preview)
            isFront = front
        }.onFailure { MLog.d(TAG, "bind camera: ${it.message}") }
    }

    companion object {
        private const val TAG = "CameraDisplayManager"
    }
}
