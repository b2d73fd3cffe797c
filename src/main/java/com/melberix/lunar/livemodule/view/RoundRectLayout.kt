/*
 * Clips a LinearLayout's children to a rounded rectangle whose radius and rounded corners are
 * chosen at runtime. Until setRoundRect gives a positive radius, drawing is unchanged.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 圆角布局：按 setRoundRect 给的半径与角(1 左上、2 右上、4 左下、8 右下，可相加)裁剪子视图
 */
open class RoundRectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val path = Path()
    private val rect = RectF()
    private var radius = 0f
    /**
     * Bit mask of rounded corners; 15 is 1+2+4+8, so all four corners are rounded.
     */
    private var corners = 15

    fun setRoundRect(radius: Float, corners: Int) {
        this.radius = radius
        this.corners = corners
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius <= 0f) return super.dispatchDraw(canvas)
        fun r(bit: Int) = if (corners and bit != 0) radius else 0f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        // Radii go top-left, top-right, bottom-right, bottom-left as x/y pairs, which is why bit 8
        // comes before bit 4. For example, corners = 3 rounds only the top two.
        path.addRoundRect(rect, floatArrayOf(r(1), r(1), r(2), r(2), r(8), r(8), r(4), r(4)), Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
