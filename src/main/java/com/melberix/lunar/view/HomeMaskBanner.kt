/*
 * A frame layout that paints a filled shape over its children after they draw: a band along the
 * bottom whose top edge curves downward in the middle. The fill starts in a fixed colour and
 * setPaintColor can change it.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import cn.melberix.cv.imview.R

class HomeMaskBanner : FrameLayout {

    private val mPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#fff8f8fa") } }

    /**
     * Built once from the size at first draw and cached, so later size changes do not reshape it.
     * With height 200 and an offset of 50 px, both edges start at y=150 and the control point sits
     * at y=250. The curve's midpoint therefore dips to y=200, and the shape closes at y=201.
     */
    private val mPath : Path by lazy {
        val path = Path()
        val height = height.toFloat()
        val width = width.toFloat()
        val offset = context.resources.getDimensionPixelSize(R.dimen.dp_19)
        val offset2 = height - offset
        val height1 = height + 1

        path.moveTo(0.0f, height1)
        path.lineTo(0.0f, offset2)
        // 通过二阶贝塞尔曲线绘制凹型曲线，控制点的 y 坐标为 offset2 + offset * 2
        path.quadTo(width / 2, offset2 + offset * 2, width, offset2)
        path.lineTo(width, height1)
        path.close()
        return@lazy path
    }


    fun setPaintColor(colorString: String) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string; a valid
        // colour shows on the next draw.
        mPaint.color = Color.parseColor(colorString)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    override fun dispatchDraw(canvas: Canvas?) {
        // Drawing after super.dispatchDraw puts the shape above every child.
        super.dispatchDraw(canvas)
        canvas?.drawPath(mPath, mPaint)
    }

}
