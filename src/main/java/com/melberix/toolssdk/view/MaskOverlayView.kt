/*
 * Draws a translucent full-view mask with a rectangular hole, optionally with rounded corners, and
 * can outline the hole with a dashed border. onDraw paints the mask into an offscreen layer and
 * erases the hole with a CLEAR transfer mode. It then composites the layer and draws the border on
 * top. The setters store style values and call invalidate, so every change shows on the next
 * frame.
 */
package com.melberix.toolssdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MaskOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class TransparentType { RECTANGLE, CIRCLE }

    // —— 提供可配置属性 ——
    var maskColor = Color.parseColor("#80000000")
        set(value) {
            field = value
            invalidate()
        }
    var transparentType = TransparentType.RECTANGLE
        set(value) {
            field = value
            invalidate()
        }
    private var transparentRect: RectF? = null
    private var cornerRadius = 0f

    var showDashedBorder = false
        set(value) {
            field = value
            invalidate()
        }
    var borderColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var borderWidth = 4f
        set(value) {
            field = value
            invalidate()
        }
    var dashPattern = floatArrayOf(20f, 10f)
        set(value) {
            field = value
            invalidate()
        }

    // 画笔只初始化一次
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * borderPaint copies the border settings only here and in setDashedBorder. Assigning
     * borderColor, borderWidth or dashPattern directly redraws the view without changing this
     * paint.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
        color = borderColor
        pathEffect = DashPathEffect(dashPattern, 0f)
    }

    private val path = Path()
    private val rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The offscreen layer confines CLEAR to the mask just drawn, so the hole shows whatever
        // lies under this view once the layer is restored.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        // 绘制背景
        paint.color = maskColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // 镂空逻辑
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        when (transparentType) {
            TransparentType.RECTANGLE -> {
                transparentRect?.let {
                    if (cornerRadius > 0) {
                        rectF.set(it)
                        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
                    } else {
                        canvas.drawRect(it, paint)
                    }
                }
            }

            TransparentType.CIRCLE -> {}
        }
        // The transfer mode must be reset because paint is reused on the next draw. Without this,
        // the next background fill would erase instead of paint.
        paint.setXfermode(null)
        canvas.restoreToCount(layer)

        // 虚线边框
        if (showDashedBorder) drawDashedBorder(canvas)
    }

    /**
     * Pushes the outline 2 dp outside the hole on each side, so with density 3 a left edge of 100
     * becomes 94 and a right edge of 200 becomes 206. The outline reuses cornerRadius for its
     * corners.
     */
    private fun drawDashedBorder(canvas: Canvas) {
        when (transparentType) {
            TransparentType.RECTANGLE -> {
                transparentRect?.let {
                    val borderRect = RectF(
                        it.left - 2 * context.resources.displayMetrics.density,
                        it.top - 2 * context.resources.displayMetrics.density,
                        it.right + 2 * context.resources.displayMetrics.density,
                        it.bottom + 2 * context.resources.displayMetrics.density
                    )
                    if (cornerRadius > 0) {
                        rectF.set(borderRect)
                        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint)
                    } else {
                        canvas.drawRect(borderRect, borderPaint)
                    }
                }
            }

            TransparentType.CIRCLE -> {}
        }
    }

    var transparentCircle: Circle?
        get() = null
        set(value) {
            invalidate()
        }

    /**
     * Keeps the given RectF object rather than a copy, so later edits to it appear on the next
     * redraw. Its coordinates are this view's canvas pixels.
     */
    fun setTransparentRect(rect: RectF) {
        transparentRect = rect
        transparentType = TransparentType.RECTANGLE
        invalidate()
    }

    /**
     * The mask becomes black with the clamped alpha, so 300 gives 255 and -5 gives 0.
     */
    fun setMaskAlpha(alpha: Int) {
        maskColor = Color.argb(alpha.coerceIn(0, 255), 0, 0, 0)
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    fun setDashedBorder(enable: Boolean, color: Int = Color.WHITE, width: Float = 4f, pattern: FloatArray = floatArrayOf(20f, 10f)) {
        showDashedBorder = enable
        borderColor = color
        borderWidth = width
        dashPattern = pattern
        borderPaint.apply {
            this.color = borderColor
            strokeWidth = borderWidth
            pathEffect = DashPathEffect(dashPattern, 0f)
        }
        invalidate()
    }

    class Circle
}
