package com.melberix.cvscan.analyze

import androidx.camera.core.ImageProxy

/**
 * 分析相机帧，结果经 [OnAnalyzeListener] 回调；调用方负责关闭 imageProxy
 * Analyzes a camera frame; the caller closes the imageProxy after analyze returns
 */
interface Analyzer<T> {

    fun analyze(imageProxy: ImageProxy, listener: OnAnalyzeListener)

    interface OnAnalyzeListener {
        fun onSuccess(result: AnalyzeResult<*>)

        fun onFailure(e: Exception?)
    }
}
