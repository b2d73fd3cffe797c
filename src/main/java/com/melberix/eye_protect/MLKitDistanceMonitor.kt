/*
 * Watches the front camera through CameraX and reports, as a Flow of booleans, whether a face is
 * too close to the screen. Each analysis frame first passes frequencyControlBeforeProcessFrame,
 * which can drop it. Frames that get through go to an ML Kit face detector, and
 * handleDetectionResult compares the first face's bounding-box width with the image width. A state
 * change is emitted only after two readings in a row agree. The mutable fields are shared across
 * these steps: isDetecting is set by the frequency check and cleared when detection completes.
 * stopMonitor runs when the collector stops and releases the camera binding, detector and
 * analyzer.
 */
package com.melberix.eye_protect

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * The ratio is a fraction of the image width, so with the default of 0.60 and a 480-pixel-wide
 * image, a face box of 300 pixels (0.625) counts as too close and one of 280 pixels (0.583) does
 * not.
 */
class MLKitDistanceMonitor(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    /** 人脸宽度占图像宽度的比例阈值，超过即视为距离过近 */
    private val ratio: Float = 0.60f
) : IEyeDistanceMonitor {
    /** 上次人脸数量 */
    private var lastFaceCount = 0

    /** 上次距离状态，用于状态变化检测 */
    private var lastTooClose = false

    /** 是否正在检测中，避免并发检测 */
    private var isDetecting = false

    /** 上次检测的时间 */
    private var lastDetectionTime = 0L

    /** 两次检测之间的间隔时间（毫秒） */
    private var detectionInterval = 250L

    /** 使用 by lazy 延迟初始化，只在首次使用时才创建相机提供者 */
    val cameraProvider: ProcessCameraProvider by lazy {
        // get() waits on the provider future, so the first access blocks the calling thread until
        // CameraX is ready.
        ProcessCameraProvider.getInstance(context).get()
    }

    /** 人脸检测器，首次使用时创建 */
    private var faceDetector: com.google.mlkit.vision.face.FaceDetector? = null

    /** 图像分析器，首次使用时创建 */
    private var analysis: ImageAnalysis? = null

    /** 获取人脸检测器，不存在时创建 */
    fun getFaceDetector(): com.google.mlkit.vision.face.FaceDetector {
        // The detector is cached and reused for every frame; stopMonitor closes it and nulls the
        // field, so the next call builds a new one.
        return if (faceDetector == null) {
            val options = FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE) // 使用精确模式
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE) // 不需要轮廓检测
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE) // 不需要面部分类（如表情、眼睛睁开等）
                .enableTracking()
                .build()
            FaceDetection.getClient(options)
                .also { faceDetector = it }
        } else {
            faceDetector!!
        }
    }

    /**
     * KEEP_ONLY_LATEST drops older frames while the analyzer is busy, and the time throttle on top
     * of it is done by frequencyControlBeforeProcessFrame.
     */
    fun getImageAnalysis(): ImageAnalysis {
        return if (analysis == null) {
            ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { analysis = it }
        } else {
            analysis!!
        }
    }

    override fun startMonitor(): Flow<Boolean> {
        // The conflated buffer means a slow collector only sees the most recent too-close value,
        // not every change.
        return callbackFlow { // 将相机回调转换为 Flow
            val mainExecutor = ContextCompat.getMainExecutor(context)
            val analyzer = getImageAnalysis()

            analyzer.setAnalyzer(mainExecutor) { imageProxy ->

                if (frequencyControlBeforeProcessFrame()) { // 此处进行频率控制
                    // Skipped frames must still be closed, because CameraX delivers no further
                    // frames while an ImageProxy stays open.
                    imageProxy.close()
                    return@setAnalyzer
                }

                // 处理当前帧，并将判断结果发送至 Flow
                processFrame(imageProxy) { trySend(it) }
            }

            // 选择摄像头
            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT) // 使用前置摄像头
                .build()

            // unbindAll removes every use case bound to the shared provider before this analyzer
            // is bound. On failure the flow closes without an exception, and awaitClose then still
            // runs stopMonitor.
            try {
                cameraProvider.unbindAll() // 先解绑所有用例
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    analyzer
                )
            } catch (e: Throwable) {
                // 绑定失败时结束 Flow 通知调用方（不带异常：收集方在 lifecycleScope 里，未捕获的异常会让应用崩溃）
                close()
            }

            awaitClose {
                stopMonitor()
            }
        }.buffer(Channel.CONFLATED)
    }

    /**
     * 从图片获取帧时的频率控制
     */
    fun frequencyControlBeforeProcessFrame(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastDetectionTime

        // A true result means skip. With an interval of 250 and the last detection at 1000, a
        // frame at 1200 is skipped. A frame at 1260 is accepted only if no detection is running,
        // and it then stamps 1260 as the start time.
        return when {
            timeInterval < detectionInterval -> {
                // 小于检测间隔，跳过此帧
                true
            }

            isDetecting -> {
                // 上一帧仍在检测中，跳过此帧
                true
            }

            else -> {
                isDetecting = true
                lastDetectionTime = currentTime
                false
            }
        }
    }

    /** 处理帧 */
    fun processFrame(imageProxy: ImageProxy, onTooClose: (Boolean) -> Unit) {
        val actualImageProxy = imageProxy.image ?: run {
            // No completion listener will run for this frame, so isDetecting is cleared here.
            isDetecting = false // 重置检测状态，防止阻塞
            imageProxy.close()
            return
        }

        val inputImage = InputImage.fromMediaImage(
            actualImageProxy,
            imageProxy.imageInfo.rotationDegrees
        )

        // Each failure doubles the interval up to 1000 ms (250, 500, 1000, 1000). The complete
        // listener runs after either success or failure, freeing the flag and the frame.
        getFaceDetector().process(inputImage)
            .addOnSuccessListener { faces ->
                handleDetectionResult(faces, inputImage, onTooClose)
            }.addOnFailureListener { error ->
                // 检测失败时延长检测间隔
                detectionInterval = (detectionInterval * 2).coerceAtMost(1000L)
            }.addOnCompleteListener {
                // 检测完成，重置检测状态
                isDetecting = false
                imageProxy.close()
            }
    }

    /** 处理人脸检测结果 */
    fun handleDetectionResult(
        faces: List<Face>,
        inputImage: InputImage,
        onTooClose: (Boolean) -> Unit
    ) {
        // For 90 or 270 degree rotation the height is used as the width, so a 640x480 frame at 270
        // gives 480. The floor of 1 keeps the division finite.
        val imageWidth = (if (inputImage.rotationDegrees % 180 != 0) inputImage.height else inputImage.width)
            .toFloat().coerceAtLeast(1f)
        // Only the first face in the list is measured, and any others are ignored.
        val primaryFace = faces.firstOrNull()
        val nowTooClose = primaryFace?.let { face ->
            val ratio = (face.boundingBox.width()) / imageWidth
            ratio.coerceIn(0f, 1f) > this.ratio
        } ?: false // 无脸时设为 false

        // 状态变化通知与防抖：只在状态确实变化时回调
        val now = System.currentTimeMillis()
        // The start time is used only as a zero or non-zero flag. A first too-close reading just
        // records it, and a second one emits true and raises the interval to 500. A normal reading
        // in between clears it, so the count starts over.
        if (nowTooClose && !lastTooClose) {
            // 过渡到过近：先记录时间，再次检测到过近时才回调
            if (tooCloseStartTime == 0L) {
                tooCloseStartTime = now
                return // 第一次只记录时间，不回调
            } else {
                lastTooClose = true
                normalStartTime = 0L
                onTooClose(true)
                // 过近状态下延长检测间隔
                detectionInterval = 500L
            }
        } else if (!nowTooClose && lastTooClose) {
            // 恢复正常：第一次只记录时间，不回调
            if (normalStartTime == 0L) {
                normalStartTime = now
                return
            } else {
                lastTooClose = false
                tooCloseStartTime = 0L
                onTooClose(false)
                // 正常距离恢复默认检测间隔
                detectionInterval = 250L
            }
        } else if (!nowTooClose && !lastTooClose) {
            // 保持正常：重置防抖计时
            tooCloseStartTime = 0L
            normalStartTime = 0L
        } else {
            // 保持过近：更新过近计时起点
            tooCloseStartTime = now
            normalStartTime = 0L
        }
    }

    /** 过近状态的防抖起始时间 */
    private var tooCloseStartTime = 0L
    /** 恢复正常的防抖起始时间 */
    private var normalStartTime = 0L

    /**
     * The debounce fields and isDetecting are left unchanged here, while resetState clears the
     * debounce fields.
     */
    override fun stopMonitor() {
        try {
            cameraProvider.unbindAll()
        } catch (e: Exception) {
            // 解绑失败时忽略
        }

        faceDetector?.close()
        faceDetector = null // 释放检测器引用

        val analyzer = getImageAnalysis()
        analyzer.clearAnalyzer()
        analysis = null // 释放分析器引用
    }

    override fun isMonitoring(): Boolean {
        // This reads cameraProvider, so it can trigger the blocking lazy initialization.
        return analysis?.let { cameraProvider.isBound(it) } ?: false
    }

    /**
     * Zeroing lastDetectionTime lets the next frame pass the time check at once, and both
     * intervals go back to the 250 ms default.
     */
    override fun resetState() {
        lastFaceCount = 0
        lastTooClose = false
        tooCloseStartTime = 0L
        normalStartTime = 0L
        detectionInterval = 250L
        lastDetectionTime = 0L
    }

    companion object
}
