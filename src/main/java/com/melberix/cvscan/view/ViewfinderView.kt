/*
 * Draws the scan overlay: a translucent mask around a centred square, a coloured outline on the
 * square, and a filled dot at each point passed to showResultPoints. The points are drawn exactly
 * as given, so callers must already have them in view coordinates, and null entries are skipped.
 */
package com.melberix.cvscan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * 扫码框：居中的方框（短边的 0.625）外加半透明遮罩，并标出识别到的码的位置
 * The scan frame: a centred square with a dim mask around it, and marks where a code was found
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var resultPoints: List<Point?> = emptyList()

    fun showResultPoints(points: List<Point?>) {
        resultPoints = points
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: a 1080x1920 view gives side 675, left 202.5 and top 622.5.
        val side = min(width, height) * 0.625f
        val left = (width - side) / 2
        val top = (height - side) / 2
        paint.style = Paint.Style.FILL
        paint.color = 0x60000000
        // The four rectangles cover the areas above, below, left and right of the square, leaving
        // the square itself unmasked.
        canvas.drawRect(0f, 0f, width.toFloat(), top, paint)
        canvas.drawRect(0f, top + side, width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, top, left, top + side, paint)
        canvas.drawRect(left + side, top, width.toFloat(), top + side, paint)
        paint.style = Paint.Style.STROKE
        // Stroke width and dot radius are in dp, multiplied by screen density.
        paint.strokeWidth = 4 * resources.displayMetrics.density
        paint.color = 0xFF1FB3E2.toInt()
        canvas.drawRect(left, top, left + side, top + side, paint)
        paint.style = Paint.Style.FILL
        paint.color = 0xFFFFCB29.toInt()
        resultPoints.filterNotNull().forEach { canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), 10 * resources.displayMetrics.density, paint) }
    }
}
