package com.taltaria.jdcrcamerabase

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.view.PreviewView

/**
 * 相机预览视图。截图期间（startCapture..endCapture）软件绘制（截图）时把当前帧画进来：
 * SurfaceView/TextureView 的画面画不进软件画布
 */
class JdcrCustomPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val previewView = PreviewView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var capturing = false

    fun startCapture() {
        capturing = true
    }

    fun endCapture() {
        capturing = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (capturing && !canvas.isHardwareAccelerated) {
            previewView.bitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
        }
    }
}
