package com.taltaria.jdcrcameragesture

import android.content.Context
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.taltaria.jdcrcameragesture.data.JdcrGestureResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** 自定义手势识别：由一帧得出手势，识别不到返回 null */
interface JdcrCustomGestureRecognizer {
    fun recognize(image: ImageProxy): JdcrGestureResult?
}

/**
 * 手势识别：作为相机的帧分析器，每帧交给识别器，识别结果发到 [resultFlow]。
 * modelAssetPath 的手势模型由 MediaPipe 运行，这里没有它（未提供），只用自定义识别器。
 */
class JdcrGestureRecognizerHelper(context: Context, private val options: Options) : ImageAnalysis.Analyzer {
    private val results = MutableSharedFlow<JdcrGestureResult>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val resultFlow: SharedFlow<JdcrGestureResult> = results

    override fun analyze(image: ImageProxy) {
        image.use { options.customRecognizer?.recognize(it)?.let(results::tryEmit) }
    }

    class Options(val modelAssetPath: String?, val customRecognizer: JdcrCustomGestureRecognizer?)

    class Builder {
        private var modelAssetPath: String? = null
        private var customRecognizer: JdcrCustomGestureRecognizer? = null

        fun setModelAssetPath(path: String) = apply { modelAssetPath = path }

        fun setCustomRecognizer(recognizer: JdcrCustomGestureRecognizer) = apply { customRecognizer = recognizer }

        fun build() = Options(modelAssetPath, customRecognizer)
    }
}
