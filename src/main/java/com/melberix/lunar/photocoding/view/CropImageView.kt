/*
 * Shows an image with a movable rectangular crop window over it and gives back the chosen region.
 * After each layout the view works out from the image matrix where the scaled image sits, then
 * resets the window inside that area. The window's four coordinates live in the shared Edge
 * values, not in this view. Touch down picks a handle through CatchEdgeUtil and records an offset,
 * move lets that handle update Edge, and up clears it. getImageRect and getCropedImage map the
 * Edge coordinates back to bitmap pixels by dividing out the matrix scale.
 */
package com.melberix.lunar.photocoding.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import com.melberix.lunar.R.styleable
import com.melberix.lunar.photocoding.view.Util.CatchEdgeUtil
import com.melberix.lunar.photocoding.view.Util.UIUtil
import com.melberix.lunar.photocoding.view.handler.CropWindowEdgeSelector
import com.melberix.lunarb2c.R

import kotlin.math.min

@SuppressLint("AppCompatCustomView")
class CropImageView : ImageView {
    /**
     * Touch radius in pixels (24dp) passed to CatchEdgeUtil.getPressedHandle to decide whether a
     * press lands on a handle.
     */
    private var mScaleRadius = 0f
    private var mBorderPaint = Paint()
    private var mCornerPaint = Paint()
    private var mCanvasPaint = Paint()

    //border的粗细、corner的长、粗
    private var mBorderThickness = 0f
    /**
     * Corner thickness minus border thickness gives the outward shift in drawCorners; with both at
     * 3dp that shift is 0.
     */
    private var mCornerLength = 0f
    private var mCornerThickness = 0f

    /**
     * Cached in onLayout and used as the bounds for drags and for the horizontal offset in
     * getCropedImage.
     */
    private var mBitmapRect = RectF()

    /**
     * Reused on every draw: the image area and the crop window, combined with XOR to form the
     * dimmed cover.
     */
    private var outsidePath = Path()
    private var rectPath = Path()

    /**
     * Handle grabbed on the current touch-down; null means moves are ignored.
     */
    private var mPressedCropWindowEdgeSelector: CropWindowEdgeSelector? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mBorderPaint.style = Paint.Style.STROKE
        mCornerPaint.style = Paint.Style.STROKE
        mCanvasPaint.style = Paint.Style.FILL

        // The dim colour is set for both branches because it does not depend on XML attributes.
        mCanvasPaint.color = context.resources.getColor(R.color._0C0C0C_trans_40)
        if (attrs != null) {
            // Indices 0 to 3 into the CropImageView styleable array, each with a dp default in
            // case the attribute is missing.
            val t: TypedArray = context.obtainStyledAttributes(attrs, styleable.CropImageView)
            mBorderPaint.strokeWidth = t.getDimension(
                1,
                UIUtil.dip2px(context, 1f)
            )
            mBorderPaint.color = t.getColor(
                0,
                Color.parseColor("#ffffff")
            )
            mCornerPaint.strokeWidth = t.getDimension(
                3,
                UIUtil.dip2px(context, 3f)
            )
            mCornerPaint.color = t.getColor(
                2,
                Color.parseColor("#ffffff")
            )
            // Recycled once all four values are read; the TypedArray must not be used after this.
            t.recycle()
            mScaleRadius = UIUtil.dip2px(context, 24f)
            mBorderThickness = UIUtil.dip2px(context, 3f)
            mCornerThickness = UIUtil.dip2px(context, 3f)
            mCornerLength = UIUtil.dip2px(context, 10f)
        } else {
            mBorderPaint.strokeWidth = UIUtil.dip2px(context, 1f)
            mBorderPaint.color = Color.parseColor("#ffffff")
            mCornerPaint.strokeWidth = UIUtil.dip2px(context, 3f)
            mCornerPaint.color = Color.parseColor("#ffffff")
            mScaleRadius = UIUtil.dip2px(context, 24f)
            mBorderThickness = UIUtil.dip2px(context, 3f)
            mCornerThickness = UIUtil.dip2px(context, 3f)
            mCornerLength = UIUtil.dip2px(context, 10f)
        }
    }

    /**
     * Every layout pass re-measures the image and places a new window, so a relayout discards any
     * window the user has dragged.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mBitmapRect = bitmapRect
        initCropWindow(mBitmapRect)
    }

    /**
     * Corners are painted first and the cover after, both above the image drawn by super.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCorners(canvas)
        drawCover(canvas)
    }

    /**
     * Only when enabled are down, up, cancel and move consumed; any other action, or any event
     * while disabled, returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handle = false
        if (isEnabled) {
            handle = true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onActionDown(event.x, event.y)

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Lets the parent intercept touches again after a drag ends or is cancelled.
                    parent.requestDisallowInterceptTouchEvent(false)
                    onActionUp()
                }

                MotionEvent.ACTION_MOVE -> {
                    onActionMove(event.x, event.y)
                    // Keeps the parent from taking over the gesture, such as a scroll, while a
                    // handle is dragged.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                else -> handle = false
            }
        }
        return handle
    }

    /**
     * Maps the crop window into bitmap pixels. Example: scale 0.4, transX 0, Edge.LEFT 100 and
     * width 200 give left 250 and width min(500, bitmapWidth - 250). Returns null unless the
     * drawable is a BitmapDrawable.
     */
    fun getImageRect(): Rect? {
        val drawable: Drawable? = this.drawable
        return if (drawable == null || drawable !is BitmapDrawable) null else {
            val matrixValues = FloatArray(9)
            this.imageMatrix.getValues(matrixValues)
            val widthScale = matrixValues[Matrix.MSCALE_X]
            val heightScale = matrixValues[Matrix.MSCALE_Y]
            val transX = matrixValues[Matrix.MTRANS_X]
            val transY = matrixValues[Matrix.MTRANS_Y]
            // A negative translation means the image starts off screen, so its size is added back
            // before dividing by the scale.
            val leftOffset = if (transX < 0) Math.abs(transX) else 0f
            val topOffset = if (transY < 0) Math.abs(transY) else 0f
            val bitmap = drawable.bitmap
            val left = (Edge.LEFT.coordinate + leftOffset) / widthScale
            val top = (Edge.TOP.coordinate + topOffset) / heightScale
            // Clamping with bitmap.width - left keeps the rectangle from running past the bitmap's
            // right edge after rounding.
            val width = min(Edge.width / widthScale, bitmap.width - left)
            val height = min(Edge.height / heightScale, bitmap.height - top)
            return Rect(left.toInt(), top.toInt(), (left + width).toInt(), (top + height).toInt())
        }
    }

    /**
     * Same mapping as getImageRect, except the left offset is subtracted using the cached
     * mBitmapRect.left. The result is a new Bitmap cut from the drawable's bitmap.
     */
    fun getCropedImage(): Bitmap? {
        val drawable: Drawable? = this.drawable
        return if (drawable == null || drawable !is BitmapDrawable) null else {
            val matrixValues = FloatArray(9)
            this.imageMatrix.getValues(matrixValues)
            val widthScale = matrixValues[Matrix.MSCALE_X]
            val heightScale = matrixValues[Matrix.MSCALE_Y]
            val transY = matrixValues[Matrix.MTRANS_Y]
            val leftOffset = mBitmapRect.left
            val topOffset = if (transY < 0) Math.abs(transY) else 0f
            val bitmap = drawable.bitmap
            val left = (Edge.LEFT.coordinate - leftOffset) / widthScale
            val top = (Edge.TOP.coordinate + topOffset) / heightScale
            val width = min(Edge.width / widthScale, bitmap.width - left)
            val height = min(Edge.height / heightScale, bitmap.height - top)
            // The float bounds are truncated to ints for createBitmap.
            return Bitmap.createBitmap(
                bitmap,
                left.toInt(),
                top.toInt(),
                width.toInt(),
                height.toInt()
            )
        }
    }

    /**
     * @return 返回图片缩放后在ImageView中的矩形范围（绝对坐标）。
     */
    private val bitmapRect: RectF
        get() {
            // With no drawable the rect is empty, so the crop window collapses to a zero-size
            // rectangle at the origin.
            val drawable: Drawable = this.drawable ?: return RectF()
            val matrixValues = FloatArray(9)
            this.imageMatrix.getValues(matrixValues)
            val widthScale = matrixValues[Matrix.MSCALE_X]
            val heightScale = matrixValues[Matrix.MSCALE_Y]
            val transX = matrixValues[Matrix.MTRANS_X]
            val transY = matrixValues[Matrix.MTRANS_Y]
            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            // Example: intrinsic 1000x500, scale 0.4, transY 150 and a 400x600 view give RectF(0,
            // 150, 400, 350).
            val scaleWidth = Math.round(intrinsicWidth * widthScale)
            val scaleHeight = Math.round(intrinsicHeight * heightScale)
            // Negative translations are clamped to 0 and the right and bottom to the view size, so
            // the rect only covers the visible part.
            val left = Math.max(transX, 0f)
            val top = Math.max(transY, 0f)
            val right = Math.min(left + scaleWidth, width.toFloat())
            val bottom = Math.min(top + scaleHeight, height.toFloat())
            return RectF(left, top, right, bottom)
        }

    /**
     * Insets the window by a quarter of the width on each side and 15% of the height top and
     * bottom. Example: RectF(0, 100, 400, 700) gives left 100, top 190, right 300 and bottom 610.
     */
    private fun initCropWindow(bitmapRect: RectF) {
        val x = bitmapRect.width() / 4f
        val y = bitmapRect.height() * 0.15f
        Edge.LEFT.initCoordinate(bitmapRect.left + x)
        Edge.TOP.initCoordinate(bitmapRect.top + y)
        Edge.RIGHT.initCoordinate(bitmapRect.right - x)
        Edge.BOTTOM.initCoordinate(bitmapRect.bottom - y)
    }

    private fun drawCorners(canvas: Canvas) {
        val left = Edge.LEFT.coordinate
        val top = Edge.TOP.coordinate
        val right = Edge.RIGHT.coordinate
        val bottom = Edge.BOTTOM.coordinate
        //调整坐标，得到corner所在的位置
        val halfThickness = (mCornerThickness - mBorderThickness) / 2
        // Half the corner stroke width moves each mark inward so the thick stroke sits inside the
        // window edges instead of being centred on them.
        val offset = mCornerPaint.strokeWidth / 2
        val lineLeft = left + offset
        val padLeft = left - halfThickness + offset
        val lineTop = top + offset
        val padTop = top + mCornerLength + offset
        val cornerTop = top - halfThickness + offset
        val cornerLeft = left + mCornerLength + offset
        val lineRight = right - offset
        val padRight = right + halfThickness - offset
        val lineBottom = bottom - offset
        val padBottom = bottom - mCornerLength - offset
        //draw
        canvas.drawLine(lineLeft, top, padLeft, padTop, mCornerPaint)
        canvas.drawLine(left, lineTop, cornerLeft, cornerTop, mCornerPaint)
        canvas.drawLine(lineRight, top, padRight, padTop, mCornerPaint)
        canvas.drawLine(right, lineTop, right - mCornerLength - offset, cornerTop, mCornerPaint)
        canvas.drawLine(lineLeft, bottom, padLeft, padBottom, mCornerPaint)
        canvas.drawLine(left, lineBottom, cornerLeft, bottom + halfThickness - offset, mCornerPaint)
        canvas.drawLine(lineRight, bottom, padRight, bottom - mCornerLength - offset, mCornerPaint)
        canvas.drawLine(right, lineBottom, right - mCornerLength - offset, bottom + halfThickness - offset, mCornerPaint)
    }

    /**
     * Rebuilt each frame from the getter rather than mBitmapRect, so the cover follows the current
     * image matrix.
     */
    private fun drawCover(canvas: Canvas) {
        if (!outsidePath.isEmpty) {
            outsidePath.reset()
        }
        outsidePath.addRect(RectF(bitmapRect), Path.Direction.CW)
        if (!rectPath.isEmpty) {
            rectPath.reset()
        }
        // The window rect is truncated to whole pixels before it is cut out.
        rectPath.addRect(
            RectF(
                Rect(
                    Edge.LEFT.coordinate.toInt(),
                    Edge.TOP.coordinate.toInt(),
                    Edge.RIGHT.coordinate.toInt(),
                    Edge.BOTTOM.coordinate.toInt()
                )
            ), Path.Direction.CW
        )
        // XOR of the image rect and the window leaves the part of the image outside the window,
        // which is filled with the translucent paint.
        outsidePath.op(rectPath, Path.Op.XOR)
        canvas.drawPath(outsidePath, mCanvasPaint)
    }

    private fun onActionDown(x: Float, y: Float) {
        val left = Edge.LEFT.coordinate
        val top = Edge.TOP.coordinate
        val right = Edge.RIGHT.coordinate
        val bottom = Edge.BOTTOM.coordinate
        // Returns null when the press is not within mScaleRadius of a handle, leaving the window
        // unchanged.
        mPressedCropWindowEdgeSelector = CatchEdgeUtil.getPressedHandle(x, y, left, top, right, bottom, mScaleRadius)
        if (mPressedCropWindowEdgeSelector != null) {
            // Stores in mTouchOffset the distance between the finger and the grabbed edge, so
            // later moves keep that gap and the edge does not jump to the finger.
            CatchEdgeUtil.getOffset(
                mPressedCropWindowEdgeSelector!!,
                x,
                y,
                left,
                top,
                right,
                bottom,
                mTouchOffset
            )
            invalidate()
        }
    }

    /**
     * Redraws only if a handle was held.
     */
    private fun onActionUp() {
        if (mPressedCropWindowEdgeSelector != null) {
            mPressedCropWindowEdgeSelector = null
            invalidate()
        }
    }

    private fun onActionMove(x: Float, y: Float) {
        if (mPressedCropWindowEdgeSelector == null) return
        // Adding the stored offset turns the finger position back into the edge position recorded
        // at touch-down.
        val offsetX = x + mTouchOffset.x
        val offsetY = y + mTouchOffset.y
        // mBitmapRect is passed so the selector moves Edge with the image area as its bounds.
        mPressedCropWindowEdgeSelector!!.updateCropWindow(offsetX, offsetY, mBitmapRect)
        invalidate()
    }

    /**
     * Filled by CatchEdgeUtil.getOffset on touch-down and read on every move.
     */
    private val mTouchOffset = PointF()
}
