/*
 * Colour swatch that fills the largest centred circle fitting the view. It is white until setColor
 * is called, and each setColor redraws it.
 */
package com.melberix.toolssdk.view.simplecolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 画笔颜色的圆形色块
 */
class CircleColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so a 40x30 px view gives a radius of 15.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
