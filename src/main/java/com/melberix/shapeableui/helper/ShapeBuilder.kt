/*
 * Keeps its own copy of shape attributes and turns them into a GradientDrawable background;
 * setters return the builder for chaining but change nothing on screen until into builds a fresh
 * drawable.
 */
package com.melberix.shapeableui.helper

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.melberix.shapeableui.data.AttributeSetData

/**
 * 按形状属性生成背景：有渐变色时用从左到右的渐变，否则用填充色；改完属性后调用 into 生效
 */
class ShapeBuilder {
    private var data = AttributeSetData()

    fun init(view: View, attributeSetData: AttributeSetData) {
        // copy() detaches the builder from the caller's object, so later setters never alter the
        // view's attributeSetData.
        data = attributeSetData.copy()
        into(view)
    }

    fun setShapeSolidColor(color: Int) = apply { data.solidColor = color }
    fun setShapeStrokeColor(color: Int) = apply { data.strokeColor = color }
    fun setShapeStrokeWidth(width: Int) = apply { data.strokeWidth = width }
    fun setShapeCornersRadius(radius: Float) = apply { data.cornersRadius = radius }
    fun setShapeCornersRadius(radius: Int) = setShapeCornersRadius(radius.toFloat())
    fun setShapeCornersTopLeftRadius(radius: Float) = apply { data.cornersTopLeftRadius = radius }
    fun setShapeCornersTopRightRadius(radius: Float) = apply { data.cornersTopRightRadius = radius }
    fun setShapeGradientStartColor(color: Int) = apply { data.gradientStartColor = color }
    fun setShapeGradientEndColor(color: Int) = apply { data.gradientEndColor = color }

    fun into(view: View?) {
        view?.background = build()
    }

    private fun build() = GradientDrawable().apply {
        // A non-zero color at either end selects the gradient, e.g. a red start and an end of 0
        // fade from red to fully transparent.
        if (data.gradientStartColor != 0 || data.gradientEndColor != 0) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(data.gradientStartColor, data.gradientEndColor)
        } else {
            setColor(data.solidColor)
        }
        if (data.strokeWidth > 0) setStroke(data.strokeWidth, data.strokeColor)
        with(data) {
            val corners = floatArrayOf(cornersTopLeftRadius, cornersTopRightRadius, cornersBottomRightRadius, cornersBottomLeftRadius)
            // When every corner is unset, one uniform radius is used.
            if (corners.all { it < 0 }) {
                cornerRadius = cornersRadius
            } else {
                // Each radius becomes an x,y pair in top-left, top-right, bottom-right,
                // bottom-left order; with cornersRadius 8 and only top-left set to 16, this yields
                // 16,16,8,8,8,8,8,8.
                cornerRadii = corners.flatMap { r -> (if (r < 0) cornersRadius else r).let { listOf(it, it) } }.toFloatArray()
            }
        }
    }
}
