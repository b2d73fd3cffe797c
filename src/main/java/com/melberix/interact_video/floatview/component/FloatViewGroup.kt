/*
 * Hosts the floating buttons over a full-screen overlay and cuts transparent holes in that overlay
 * at each shown target rect. The offscreen bitmap is sized once to the real display size, then
 * filled with the overlay color and punched out with a clearing paint on every draw. onMeasure
 * records how far the height has moved from the first measured height, and onDraw shifts every
 * target rect by that amount before drawing. Children are placed at the absolute rects of
 * mChildInfos, matched by index, and drawn after the overlay so they sit on top of it. On detach
 * the bitmap is recycled and the overlay is no longer drawn.
 */
package com.melberix.interact_video.floatview.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.bean.TargetConfigInfo

/**
 * 悬浮按钮的承载布局
 */
@SuppressLint("ViewConstructor")
class FloatViewGroup(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        private val mChildInfos: List<FloatViewInfo>, //子View信息
        overlayColorRes: Int,
        private val mTargetConfigInfos: List<TargetConfigInfo>
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * True until the first onMeasure, which stores that pass's height as the baseline for later
     * height changes.
     */
    private var mFirstFlag: Boolean
    private var mInitHeight = 0

    //每次高度发生了改变，mTargetConfigInfos中的rect坐标系也要改变
    private var mChangedHeight = 0

    /**
     * Reset to the measured size on each measure; only its left and top are used as the bitmap's
     * draw origin.
     */
    private val mOverlayRect by lazy {
        RectF()
    }

    private val mOverlayPaint by lazy {
        Paint()
    }

    private val mEraserPaint by lazy {
        Paint()
    }

    /**
     * Sized to the full display at construction and never resized; once recycled, onDraw returns
     * early.
     */
    private var mEraserBitmap: Bitmap
    private var mEraserCanvas: Canvas

    init {
        // ViewGroups skip onDraw by default, so without this the overlay would not be painted.
        setWillNotDraw(false)

        val mWindowManager =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val mDisplayMetrics = DisplayMetrics()
        mWindowManager.defaultDisplay.getRealMetrics(mDisplayMetrics)
        val width = mDisplayMetrics.widthPixels
        val height = mDisplayMetrics.heightPixels
        mOverlayRect.set(0f, 0f, width.toFloat(), height.toFloat())

        //离屏绘制，用于将镂空部分绘制出来
        mEraserBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mEraserCanvas = Canvas(mEraserBitmap)

        mOverlayPaint.color = resources.getColor(overlayColorRes)
        mEraserPaint.color = 0xFFFFFFFF.toInt()
        // CLEAR makes every pixel a shape covers transparent whatever the paint color, which is
        // how the holes are cut.
        mEraserPaint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        mEraserPaint.flags = Paint.ANTI_ALIAS_FLAG

        mFirstFlag = true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                // Children must be added in the same order as mChildInfos and number no more than
                // it, or this index throws.
                val info = mChildInfos[index]
                // Each child is placed at its info rect in this group's coordinates, ignoring l
                // and t and its measured size.
                child.layout(
                        info.rectF.left.toInt(),
                        info.rectF.top.toInt(),
                        info.rectF.right.toInt(),
                        info.rectF.bottom.toInt()
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        if (mFirstFlag) {
            mInitHeight = parentHeight
            mFirstFlag = false
        }

        //记录位置改变量
        mChangedHeight =
                if (mInitHeight > parentHeight || mInitHeight < parentHeight)
                    // This is simply the difference from the baseline: a first height of 1920 and
                    // a new one of 1800 give -120.
                    parentHeight - mInitHeight else 0

        // Takes the spec sizes whatever their mode, so the group fills what its parent offers.
        setMeasuredDimension(parentWidth, parentHeight)
        mOverlayRect.set(0f, 0f, parentWidth.toFloat(), parentHeight.toFloat())
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child?.let {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * View.draw runs onDraw before this, so the children end up above the overlay; an exception
     * stops the rest of that pass's children from being drawn.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        val drawTime = drawingTime
        try {
            val childCount = childCount
            for (index in 0 until childCount) {
                drawChild(canvas, getChildAt(index), drawTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Adding the shift to mInitHeight means it is applied once: after 1920 to 1800, the rects
        // move up by 120 and the baseline becomes 1800, so a later measure at 1800 gives 0.
        if (mChangedHeight != 0) {
            mTargetConfigInfos.forEach { info ->
                info.rect?.offset(0f, mChangedHeight.toFloat())
            }
            mInitHeight += mChangedHeight
            mChangedHeight = 0
        }
        if (mEraserBitmap.isRecycled) {
            return
        }
        // Clearing to transparent first keeps holes from the previous frame from building up.
        mEraserBitmap.eraseColor(0)
        mEraserCanvas.drawColor(mOverlayPaint.color)
        mTargetConfigInfos.forEach { info ->
            if (info.rect == null || !info.isShow) {
                return@forEach
            } else {
                // Type 2 draws a circle centred in the rect with half its width as radius, so a
                // 100-wide rect gives radius 50; any other type draws a rounded rect with
                // mCornerSize corners.
                if (info.type == 2) {
                    mEraserCanvas.drawCircle(info.rect!!.centerX(), info.rect!!.centerY(), info.rect!!.width() / 2, mEraserPaint)
                } else {
                    mEraserCanvas.drawRoundRect(info.rect!!, info.mCornerSize, info.mCornerSize, mEraserPaint)
                }
            }
        }
        canvas?.drawBitmap(
                mEraserBitmap,
                mOverlayRect.left,
                mOverlayRect.top,
                null
        )

    }

    /**
     * Clears focus and unbinds the canvas before recycling; the bitmap is not recreated if the
     * view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            clearFocus()
            mEraserCanvas.setBitmap(null)
            if (!mEraserBitmap.isRecycled) {
                mEraserBitmap.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
