/*
 * Draws a rounded bar at the bottom of the view and slides it between the title bounds from
 * onPositionDataProvide as pages scroll. MODE_MATCH_EDGE spans a title from its left to its right
 * edge, while MODE_EXACTLY centres a bar lineWidth wide on the title. Separate interpolators move
 * the left and right edges.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * 标签下的圆角线条, 随滚动在两个标签之间移动; MODE_EXACTLY 时线宽为 lineWidth
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = MODE_MATCH_EDGE
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()
    var lineHeight = 0f
    var lineWidth = 0f
    var roundRadius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineRect = RectF()
    private var positions: List<Rect> = emptyList()

    /**
     * Only the first colour is used; a call with no colours keeps the current colour.
     */
    fun setColors(vararg colors: Int) {
        paint.color = colors.firstOrNull() ?: paint.color
        invalidate()
    }

    override fun onPositionDataProvide(positions: List<Rect>) {
        this.positions = positions
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
        // Until bounds arrive, the bar keeps its last rect.
        if (positions.isEmpty()) return
        val current = positions[position.coerceIn(0, positions.size - 1)]
        // Clamping makes next equal current on the last page, so the bar stays put.
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        fun left(r: Rect) = if (mode == MODE_EXACTLY) r.exactCenterX() - lineWidth / 2 else r.left.toFloat()
        fun right(r: Rect) = if (mode == MODE_EXACTLY) r.exactCenterX() + lineWidth / 2 else r.right.toFloat()
        // For example, lefts of 0 and 200 at offset 0.25 with a linear interpolator give a left of
        // 50.
        lineRect.left = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(positionOffset)
        lineRect.right = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset)
        lineRect.bottom = height.toFloat()
        // The bar fills the bottom lineHeight pixels of this view.
        lineRect.top = height - lineHeight
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 2
    }
}
