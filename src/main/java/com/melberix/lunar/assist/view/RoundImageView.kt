/*
 * Clips an ImageView's drawing to a rectangle whose four corner radii are set one by one. Until
 * setRound is called the radius array is empty and drawing is not clipped.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val roundPath = Path()
    private var rids = floatArrayOf()

    fun setRound(tl: Float = 0f, tr: Float = 0f, bl: Float = 0f, br: Float = 0f) {
        // Path radii go top-left, top-right, bottom-right, bottom-left as x,y pairs, so br is
        // placed before bl.
        rids = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (rids.isNotEmpty()) {
            if (!roundPath.isEmpty)
                roundPath.reset()
            // The path is rebuilt from the measured size on each draw, so it follows resizes.
            roundPath.addRoundRect(RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()), rids, Path.Direction.CW)
            canvas!!.clipPath(roundPath)
        }
        super.onDraw(canvas)
    }
}
