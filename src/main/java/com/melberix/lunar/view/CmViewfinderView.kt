/*
 * Draws the library viewfinder, then erases a strip along each of the four edges of the scan
 * frame, so the border the parent paints there disappears. Attributes read once in init fix the
 * frame's size, ratio, padding and gravity. onSizeChanged turns them into the frame rectangle for
 * the current view size, and onDraw uses that rectangle after the parent has drawn. Until the
 * first size change the frame is null and nothing is erased.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import com.melberix.lunar.util.ScreenUtils
import com.king.zxing.R
import com.king.zxing.ViewfinderView

@SuppressLint("CustomViewStyleable")
class CmViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewfinderView(context, attrs, defStyleAttr) {

    companion object

    /**
     * The CLEAR transfer mode makes every shape drawn with this paint set its pixels to fully
     * transparent instead of painting a colour.
     */
    private val paint by lazy {
        Paint().apply {
            color = Color.TRANSPARENT
            alpha = 0
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            strokeWidth = ScreenUtils.dp2px(4f).toFloat()
        }
    }

    private var frameGravity = FrameGravity.CENTER

    private var frame: Rect? = null

    private var rectF: RectF? = null

    /**
     * 自定义扫描框的宽高
     */
    private var frameRatio = 0f
    private var frameWidth = 0
    private var frameHeight = 0

    /**
     * Padding shifts the centred frame: left and top padding push it right and down, and right and
     * bottom padding push it left and up. A matching side gravity uses only that edge's padding.
     */
    private var framePaddingLeft = 0f
    private var framePaddingTop = 0f
    private var framePaddingRight = 0f
    private var framePaddingBottom = 0f
    private var cornerRectWidth = 0
    private var cornerRectHeight = 0

    init {
        frameGravity = FrameGravity.CENTER
        // Each value is read by index from the library's ViewfinderView styleable and falls back
        // to its default when absent, for example a ratio of 0.625 and zero sizes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView)
        frameRatio = typedArray.getFloat(12, 0.625f)
        frameWidth = typedArray.getDimensionPixelSize(13, 0)
        frameHeight = typedArray.getDimensionPixelSize(6, 0)

        framePaddingLeft = typedArray.getDimension(9, 0f)
        framePaddingTop = typedArray.getDimension(11, 0f)
        framePaddingRight = typedArray.getDimension(10, 0f)
        framePaddingBottom = typedArray.getDimension(8, 0f)
        // Any value other than 1 to 4, including the default 0, leaves the gravity at CENTER.
        when (typedArray.getInt(5, 0)) {
            1 -> frameGravity = FrameGravity.LEFT
            2 -> frameGravity = FrameGravity.TOP
            3 -> frameGravity = FrameGravity.RIGHT
            4 -> frameGravity = FrameGravity.BOTTOM
        }
        // cornerRectWidth sets how thick each strip erased by hideScanBorder is; it defaults to
        // 4dp converted to pixels.
        cornerRectWidth = typedArray.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)).toInt()
        cornerRectHeight = typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)).toInt()
        typedArray.recycle()

        // A software layer gives the view its own bitmap, so the CLEAR strips drawn in onDraw
        // erase only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initFrame(w, h)
    }

    override fun onDraw(canvas: Canvas?) {
        // The parent draws first, so the clearing strips drawn afterwards remove the border pixels
        // it has just painted.
        super.onDraw(canvas)
        hideScanBorder(canvas)
    }

    /**
     * 初始化 取景框
     */
    private fun initFrame(w: Int, h: Int) {
        val frameTemp = w.coerceAtMost(h).times(frameRatio).toInt() // 扫描框边长取短边乘以 frameRatio。
        // A zero size, or one larger than the view, is replaced by the short side times
        // frameRatio, and that value then persists across later size changes. With a ratio of
        // 0.625 on a 1080x1920 view, both become 675.
        if (frameWidth <= 0 || frameWidth > w) {
            frameWidth = frameTemp
        }
        if (frameHeight <= 0 || frameHeight > h) {
            frameHeight = frameTemp
        }

        var leftOffset = (w - frameWidth) / 2 + framePaddingLeft - framePaddingRight // 扫描框左边x坐标。
        var topOffset = (h - frameHeight) / 2 + framePaddingTop - framePaddingBottom // 扫描框上边y坐上标。
        // For the centred case, (1080-675)/2 gives 202 by integer division and (1920-675)/2 gives
        // 622, so with no padding the frame is Rect(202, 622, 877, 1297). A side gravity replaces
        // only one axis; for example, LEFT keeps the centred top.
        when (frameGravity) {
            FrameGravity.LEFT -> leftOffset = framePaddingLeft
            FrameGravity.TOP -> topOffset = framePaddingTop
            FrameGravity.RIGHT -> leftOffset = w - frameWidth - framePaddingRight
            FrameGravity.BOTTOM -> topOffset = h - frameHeight - framePaddingBottom
            else -> {
            }
        }

        // 扫描框的位置矩形
        frame = Rect(
            leftOffset.toInt(),
            topOffset.toInt(),
            leftOffset.toInt() + frameWidth,
            topOffset.toInt() + frameHeight
                    )

        // 界面绘制尺寸
        rectF = RectF((leftOffset.toInt() - ScreenUtils.dp2px(2f)).toFloat(),
                      (topOffset.toInt() - ScreenUtils.dp2px(2f)).toFloat(),
                      (leftOffset.toInt() + frameWidth + ScreenUtils.dp2px(2f)).toFloat(),
                      (topOffset.toInt() + frameHeight + ScreenUtils.dp2px(2f)).toFloat())
    }

    /**
     * The four rectangles, each cornerRectWidth thick, lie inside the frame along its left, top,
     * right and bottom edges, so the corners are cleared twice.
     */
    private fun hideScanBorder(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        val frame = frame ?: return
        //左侧
        canvas.drawRect(frame.left.toFloat(), frame.top.toFloat(), frame.left + cornerRectWidth.toFloat(), frame.bottom.toFloat(), paint)
        //顶部
        canvas.drawRect(frame.left.toFloat(), frame.top.toFloat(), frame.right.toFloat(), frame.top + cornerRectWidth.toFloat(), paint)
        //右侧
        canvas.drawRect(frame.right - cornerRectWidth.toFloat(), frame.top.toFloat(), frame.right.toFloat(), frame.bottom.toFloat(), paint)
        //底部
        canvas.drawRect(frame.left.toFloat(), frame.bottom - cornerRectWidth.toFloat(), frame.right.toFloat(), frame.bottom.toFloat(), paint)
    }
}
