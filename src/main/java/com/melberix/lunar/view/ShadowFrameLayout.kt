/*
 * Holds the FrameLayout version of the shadowed container and the ShadowPainter that both
 * containers use. Each container creates one painter when it is constructed. The painter switches
 * the view to drawing on a software layer, and the container calls it at the start of
 * dispatchDraw, so the children are drawn over the shadow.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout that draws a soft shadow behind its padded content area.
 */
open class ShadowFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shadow = ShadowPainter(this)

    override fun dispatchDraw(canvas: Canvas) {
        shadow.draw(canvas)
        super.dispatchDraw(canvas)
    }
}

/** Draws a blurred rounded rectangle under the content area (inside the padding) of [view]. */
internal class ShadowPainter(private val view: android.view.View) {
    private val density = view.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // The blur radius is 6dp and the shadow is offset 2dp downward; the rectangle itself is
        // filled white.
        setShadowLayer(6 * density, 0f, 2 * density, 0x1A000000)
    }
    private val rect = RectF()

    init {
        view.setWillNotDraw(false)
        view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null)
    }

    fun draw(canvas: Canvas) {
        // With no padding at all the rectangle would cover the whole view and leave no room around
        // it for the shadow, so nothing is drawn.
        if (view.paddingLeft + view.paddingTop + view.paddingRight + view.paddingBottom == 0) return
        // For example, a 200x100 view with 8px of padding on every side gets the rectangle 8,8 to
        // 192,92.
        rect.set(view.paddingLeft.toFloat(), view.paddingTop.toFloat(),
            (view.width - view.paddingRight).toFloat(), (view.height - view.paddingBottom).toFloat())
        canvas.drawRoundRect(rect, 12 * density, 12 * density, paint)
    }
}
