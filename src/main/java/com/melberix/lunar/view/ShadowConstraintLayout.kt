/*
 * Draws the ShadowPainter shadow under a ConstraintLayout's padded content area, below its
 * children.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout that draws a soft shadow behind its padded content area.
 */
open class ShadowConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val shadow = ShadowPainter(this)

    /**
     * dispatchDraw runs after the layout's own background is drawn, so the shadow falls between
     * the background and the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        shadow.draw(canvas)
        super.dispatchDraw(canvas)
    }
}
