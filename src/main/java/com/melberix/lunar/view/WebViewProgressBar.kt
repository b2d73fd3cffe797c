/*
 * Draws a horizontal progress bar: setProgress clamps the value to 0..100 and redraws, and onDraw
 * fills that fraction of the width, starting from the left.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 网页加载进度条：按 0~100 的进度从左向右画出一段横条
 */
class WebViewProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private var progress = 0

    fun setProgress(newProgress: Int) {
        progress = newProgress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, width 400 at progress 35 fills 0 to 140; dividing by 100f keeps the result
        // a float.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
