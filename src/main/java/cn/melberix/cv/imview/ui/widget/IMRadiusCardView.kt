/*
 * CardView whose corners each take their own radius. setRadius stores the radii, zeroes CardView's
 * own radius and redraws. dispatchDraw then clips the children to a rounded rectangle the size of
 * the view. Until setRadius is called, drawing is left to CardView.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * 可以分别设置四个角圆角的卡片
 */
open class IMRadiusCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var radii: FloatArray? = null
    private val clipPath = Path()

    /**
     * 左上、右上、右下、左下
     */
    fun setRadius(topLeft: Number, topRight: Number, bottomRight: Number, bottomLeft: Number) {
        radius = 0f
        // Path.addRoundRect takes an x and a y radius for each corner, so each value is doubled:
        // (8, 8, 0, 0) becomes [8,8, 8,8, 0,0, 0,0].
        radii = listOf(topLeft, topRight, bottomRight, bottomLeft).flatMap { listOf(it.toFloat(), it.toFloat()) }.toFloatArray()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val radii = radii ?: return super.dispatchDraw(canvas)
        clipPath.reset()
        clipPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        // The save and restore pair keeps the clip to this view's children.
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
