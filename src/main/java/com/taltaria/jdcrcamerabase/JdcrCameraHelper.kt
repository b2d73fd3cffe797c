package com.taltaria.jdcrcamerabase

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.taltaria.jdcrcamerabase.config.JdcrCameraStartConfig
import com.taltaria.jdcrcamerabase.util.JdcrCameraUIRotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * 前置相机：预览画到 [previewView]，帧交给 [analyzer]；生命周期跟随 activity
 */
class JdcrCameraHelper(
    private val activity: FragmentActivity,
    private val previewView: JdcrCustomPreviewView,
    private val analyzer: ImageAnalysis.Analyzer? = null
) {
    private val analyzeExecutor = Executors.newSingleThreadExecutor()
    private var provider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var preview: Preview? = null
    private var rotation = JdcrCameraUIRotation.DEGREES_0

    /** 绑定用例并等相机就绪；失败时返回 failure */
    suspend fun startAndWait(config: JdcrCameraStartConfig): Result<Boolean> = withContext(Dispatchers.Main) {
        runCatching {
            val cameraProvider = provider ?: suspendCancellableCoroutine<ProcessCameraProvider> { cont ->
                val future = ProcessCameraProvider.getInstance(activity)
                future.addListener({ cont.resumeWith(runCatching { future.get() }) }, ContextCompat.getMainExecutor(activity))
            }.also { provider = it }
            val useCases = mutableListOf<UseCase>()
            if (config.preview) {
                useCases += Preview.Builder().build().also { it.setSurfaceProvider(previewView.previewView.surfaceProvider); preview = it }
            }
            if (config.analyze && analyzer != null) {
                useCases += ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                    .also { it.setAnalyzer(analyzeExecutor, analyzer) }
            }
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(activity, CameraSelector.DEFAULT_FRONT_CAMERA, *useCases.toTypedArray())
            true
        }
    }

    /** 解绑预览；没有预览时返回 null */
    fun unbindPreview(): Result<Boolean>? = preview?.let {
        runCatching {
            provider?.unbind(it)
            preview = null
            true
        }
    }

    fun isOpened(): Boolean = camera?.cameraInfo?.cameraState?.value?.type == CameraState.Type.OPEN

    fun changeRotation(rotation: JdcrCameraUIRotation) {
        this.rotation = rotation
        previewView.previewView.rotation = rotation.value
    }

    fun changeRotationClockwise() {
        changeRotation(JdcrCameraUIRotation.values()[(rotation.ordinal + 1) % 4])
    }

    fun getUIRotationDegrees(): JdcrCameraUIRotation? = rotation

    fun onDestroy() {
        provider?.unbindAll()
        camera = null
        preview = null
        analyzeExecutor.shutdown()
    }
}
