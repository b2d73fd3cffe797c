/*
 * Draws a shadowed rounded background for a view: init must run first, since data is lateinit,
 * then onSizeChanged sets the rectangle that drawBefore fills and drawOver strokes.
 */
package com.melberix.shapeableui.helper

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.melberix.shapeableui.data.AttributeSetData

/**
 * 带阴影的圆角背景：子 View 之前画带阴影的填充，之后画描边。阴影向外留出 shadowRadius 的内边距
 */
class ShadowHelper {
    private lateinit var data: AttributeSetData
    private val rect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun init(view: View, attributeSetData: AttributeSetData) {
        data = attributeSetData
        // Older hardware-accelerated canvases do not draw shadow layers on shapes, so the view
        // renders in a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        fillPaint.color = data.solidColor
        fillPaint.setShadowLayer(data.shadowRadius, 0f, 0f, data.shadowColor)
        strokePaint.color = data.strokeColor
        strokePaint.strokeWidth = data.strokeWidth.toFloat()
        val pad = data.shadowRadius.toInt()
        // The shadow radius is truncated and added to the existing padding, e.g. 8.6 adds 8 px per
        // side; each further init call adds it again.
        view.setPadding(view.paddingLeft + pad, view.paddingTop + pad, view.paddingRight + pad, view.paddingBottom + pad)
    }

    fun onSizeChanged(w: Int, h: Int) {
        // The shape is inset by shadowRadius on every side, e.g. a 200x100 view with radius 10
        // gives the rectangle 10,10 to 190,90.
        rect.set(data.shadowRadius, data.shadowRadius, w - data.shadowRadius, h - data.shadowRadius)
    }

    fun drawBefore(canvas: Canvas) {
        canvas.drawRoundRect(rect, data.cornersRadius, data.cornersRadius, fillPaint)
    }

    fun drawOver(canvas: Canvas) {
        if (data.strokeWidth > 0) canvas.drawRoundRect(rect, data.cornersRadius, data.cornersRadius, strokePaint)
    }
}
