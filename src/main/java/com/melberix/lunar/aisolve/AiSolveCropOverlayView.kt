/*
 * Draws a dimmed layer over the whole view with a rounded, see-through crop rectangle framed by
 * four corner bitmaps, and lets the user drag one edge, one corner or the whole rectangle. The
 * init block builds a starting rectangle from the display width. onSizeChanged then centers it
 * vertically at cropHeight and saves a copy in originalRect, which resetCropView restores and
 * isChangeCropRect compares against. onTouchEvent picks a drag target on ACTION_DOWN, applies
 * clamped deltas on ACTION_MOVE and calls invalidate so onDraw repaints; setCanMove switches all
 * of this on or off.
 */
package com.melberix.lunar.aisolve

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.melberix.lunarb2c.R
import kotlin.math.abs

class AiSolveCropOverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 5f
    }
    /**
     * Raw pixels, not dp: a touch counts as on an edge line when it is within 20px of it.
     */
    private val EDGE_TOLERANCE = 20f
    /**
     * Replaced in init by the corner bitmap's width and used to pull the right and bottom bitmaps
     * back inside the rectangle's edge.
     */
    private var cornerSize: Float = 10f
    /**
     * Pushes each corner bitmap 10px outside the crop rectangle.
     */
    private var borderWidth = 10f
    /**
     * The same 56dp as pxHeight in init; onSizeChanged uses it to set the rectangle's height.
     */
    val cropHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        56f,
        context.resources.displayMetrics
    )
    /**
     * Smallest gap a drag may leave between opposite edges; at density 3 this is 180px.
     */
    private var MIN_CROP_WIDTH_HEIGHT = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        60f,
        context.resources.displayMetrics
    )
    private val roundCorner = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        context.resources.displayMetrics
    )
    /**
     * Drags change this RectF in place, but onSizeChanged and resetCropView assign a new object,
     * so a caller holding an old reference sees drags but not resets.
     */
    var cropRect: RectF
        private set

    private val backgroundPaint = Paint().apply {
        // Semi-transparent black used for everything outside the crop hole.
        color = Color.parseColor("#4D000000")
        style = Paint.Style.FILL
    }
    /**
     * Holds one of the companion constants; set on ACTION_DOWN and cleared on ACTION_UP.
     */
    private var draggingEdge: Int = NONE_EDGE
    /**
     * lastX and lastY hold the previous pointer position, so each ACTION_MOVE applies only the
     * step since the last event.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var cornerLeftTop: Bitmap? = null
    private var cornerLeftBottom: Bitmap? = null
    private var cornerRightBottom: Bitmap? = null
    private var cornerRightTop: Bitmap? = null

    /**
     * Stays null until the first onSizeChanged; until then isChangeCropRect returns false.
     */
    private var originalRect: RectF? = null

    private var canMove: Boolean = true

    init {
        // Initial crop area: full screen width minus a side margin, vertically centered
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // These are display sizes, not view sizes. For example, with width 1080 and density 3 the
        // margin is 60px, so the rectangle spans 60 to 1020.
        val display = windowManager.defaultDisplay
        val width = display.width.toFloat()
        val screenMarginPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)
        val minLeft = screenMarginPx
        val maxRight = width - screenMarginPx
        val usedWidth = maxRight - minLeft
        val pxHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, context.resources.displayMetrics)
        // Vertical position is provisional; onSizeChanged recenters it within the view's own
        // height.
        val top = (display.height - pxHeight) / 2
        val right = minLeft + usedWidth

        cropRect = RectF(minLeft, top, right, top + pxHeight)
        cornerLeftTop = BitmapFactory.decodeResource(context.resources, R.drawable.ic_ai_corner_left_top)
        cornerLeftBottom = BitmapFactory.decodeResource(context.resources, R.drawable.ic_ai_corner_left_bottom)
        cornerRightBottom = BitmapFactory.decodeResource(context.resources, R.drawable.ic_ai_corner_right_bottom)
        cornerRightTop = BitmapFactory.decodeResource(context.resources, R.drawable.ic_ai_corner_right_top)
        // Falls back to 0 when the bitmap could not be decoded.
        cornerSize = cornerLeftTop?.width?.toFloat() ?: 0f
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With EVEN_ODD fill, the full-view rectangle and the rounded crop shape overlap inside
        // the crop, so only the area outside it is filled.
        val path = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRoundRect(cropRect, roundCorner, roundCorner, Path.Direction.CCW)
            fillType = Path.FillType.EVEN_ODD
        }
        canvas.drawPath(path, backgroundPaint)

        val lastStroke = paint.strokeWidth
        val mPaint = Paint().apply {
            isAntiAlias = true
        }
        // Left and top bitmaps start borderWidth outside the edge. Right and bottom bitmaps start
        // at edge + borderWidth - cornerSize; for example, right 1020, border 10 and size 40 give
        // x = 990, spanning 990 to 1030.
        canvas.drawBitmap(
            cornerLeftTop!!,
            cropRect.left - borderWidth,
            cropRect.top - borderWidth,
            mPaint
        )
        canvas.drawBitmap(
            cornerRightTop!!,
            cropRect.right + borderWidth - cornerSize,
            cropRect.top - borderWidth,
            mPaint
        )
        canvas.drawBitmap(
            cornerLeftBottom!!,
            cropRect.left - borderWidth,
            cropRect.bottom + borderWidth - cornerSize,
            mPaint
        )
        canvas.drawBitmap(
            cornerRightBottom!!,
            cropRect.right - cornerSize + borderWidth,
            cropRect.bottom - cornerSize + borderWidth,
            mPaint
        )
        paint.strokeWidth = lastStroke
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // When moving is off, events are still consumed but the rectangle never changes.
        if (!canMove) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Order decides overlaps: corners are tested before single edges, and edges before
                // the inside. An edge test ignores the other axis, so a touch at left+5 at any
                // height selects EDGE_LEFT, even outside the rectangle.
                draggingEdge = when {
                    abs(x - cropRect.left) < EDGE_TOLERANCE && abs(y - cropRect.top) < EDGE_TOLERANCE -> EDGE_LEFT_TOP
                    abs(x - cropRect.right) < EDGE_TOLERANCE && abs(y - cropRect.top) < EDGE_TOLERANCE -> EDGE_RIGHT_TOP
                    abs(x - cropRect.left) < EDGE_TOLERANCE && abs(y - cropRect.bottom) < EDGE_TOLERANCE -> EDGE_LEFT_BOTTOM
                    abs(x - cropRect.right) < EDGE_TOLERANCE && abs(y - cropRect.bottom) < EDGE_TOLERANCE -> EDGE_RIGHT_BOTTOM
                    abs(x - cropRect.left) < EDGE_TOLERANCE -> EDGE_LEFT
                    abs(x - cropRect.right) < EDGE_TOLERANCE -> EDGE_RIGHT
                    abs(y - cropRect.top) < EDGE_TOLERANCE -> EDGE_TOP
                    abs(y - cropRect.bottom) < EDGE_TOLERANCE -> EDGE_BOTTOM
                    cropRect.contains(x, y) -> EDGE_INSIDE
                    else -> NONE_EDGE
                }
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                if (draggingEdge != NONE_EDGE) {
                    val dx = x - lastX
                    val dy = y - lastY

                    // Right and bottom stay 10px inside the view; left and top are held at 10px
                    // and 30px below.
                    val maxRight = width.toFloat() - 10
                    val maxBottom = height.toFloat() - 10

                    when (draggingEdge) {
                        EDGE_LEFT -> {
                            // Left is clamped to at least 10 and only applied if at least
                            // MIN_CROP_WIDTH_HEIGHT of width remains. For example, with right 500
                            // and a minimum of 180, newLeft must stay below 320; otherwise the
                            // step is dropped.
                            val newLeft = (cropRect.left + dx).coerceAtLeast(10f)
                            if (newLeft < cropRect.right - MIN_CROP_WIDTH_HEIGHT) {
                                cropRect.left = newLeft
                            }
                        }

                        EDGE_RIGHT -> {
                            val newRight = (cropRect.right + dx).coerceAtMost(maxRight)
                            if (newRight > cropRect.left + MIN_CROP_WIDTH_HEIGHT) {
                                cropRect.right = newRight
                            }
                        }

                        EDGE_TOP -> {
                            val newTop = (cropRect.top + dy).coerceAtLeast(30f)
                            // Any upward move is also accepted, so a rectangle already shorter
                            // than the minimum (56dp against 60dp at start) can still grow.
                            if (newTop < cropRect.bottom - MIN_CROP_WIDTH_HEIGHT || newTop <= cropRect.top) {
                                cropRect.top = newTop
                            }
                        }

                        EDGE_BOTTOM -> {
                            val newBottom = (cropRect.bottom + dy).coerceAtMost(maxBottom)
                            // Mirrors the top rule: any downward move is allowed even if the
                            // height is below the minimum.
                            if (newBottom > cropRect.top + MIN_CROP_WIDTH_HEIGHT || newBottom >= cropRect.bottom) {
                                cropRect.bottom = newBottom
                            }
                        }

                        EDGE_INSIDE -> {
                            val newLeft = cropRect.left + dx
                            val newTop = cropRect.top + dy
                            val newRight = cropRect.right + dx
                            val newBottom = cropRect.bottom + dy
                            // All or nothing: if any edge would leave the bounds, the rectangle
                            // does not slide partway but stays still for this step.
                            if (newLeft >= 10f && newTop >= 30f &&
                                newRight <= maxRight && newBottom <= maxBottom
                            ) {
                                cropRect.offset(dx, dy)
                            }
                        }

                        EDGE_LEFT_TOP -> {
                            val newLeft = (cropRect.left + dx).coerceAtLeast(10f)
                            val newTop = (cropRect.top + dy).coerceAtLeast(30f)
                            // Both axes must pass their checks; if either fails, neither
                            // coordinate changes.
                            if (newLeft < cropRect.right - MIN_CROP_WIDTH_HEIGHT &&
                                (newTop < cropRect.bottom - MIN_CROP_WIDTH_HEIGHT || newTop <= cropRect.top)
                            ) {
                                cropRect.left = newLeft
                                cropRect.top = newTop
                            }
                        }

                        EDGE_RIGHT_TOP -> {
                            val newRight = (cropRect.right + dx).coerceAtMost(maxRight)
                            val newTop = (cropRect.top + dy).coerceAtLeast(30f)
                            if (newRight > cropRect.left + MIN_CROP_WIDTH_HEIGHT &&
                                (newTop < cropRect.bottom - MIN_CROP_WIDTH_HEIGHT || newTop <= cropRect.top)
                            ) {
                                cropRect.right = newRight
                                cropRect.top = newTop
                            }
                        }

                        EDGE_LEFT_BOTTOM -> {
                            val newLeft = (cropRect.left + dx).coerceAtLeast(10f)
                            val newBottom = (cropRect.bottom + dy).coerceAtMost(maxBottom)
                            if (newLeft < cropRect.right - MIN_CROP_WIDTH_HEIGHT &&
                                (newBottom > cropRect.top + MIN_CROP_WIDTH_HEIGHT || newBottom >= cropRect.bottom)
                            ) {
                                cropRect.left = newLeft
                                cropRect.bottom = newBottom
                            }
                        }

                        EDGE_RIGHT_BOTTOM -> {
                            val newRight = (cropRect.right + dx).coerceAtMost(maxRight)
                            val newBottom = (cropRect.bottom + dy).coerceAtMost(maxBottom)
                            if (newRight > cropRect.left + MIN_CROP_WIDTH_HEIGHT &&
                                (newBottom > cropRect.top + MIN_CROP_WIDTH_HEIGHT || newBottom >= cropRect.bottom)
                            ) {
                                cropRect.right = newRight
                                cropRect.bottom = newBottom
                            }
                        }
                    }

                    // Runs even when a step was rejected, and the last position still moves on, so
                    // a rejected step is lost rather than carried over.
                    invalidate()
                    lastX = x
                    lastY = y
                }
            }

            MotionEvent.ACTION_UP -> {
                // Ends the drag; later ACTION_MOVE events are ignored until the next ACTION_DOWN.
                draggingEdge = NONE_EDGE
            }
        }
        // Returning true on every event keeps the whole gesture coming to this view.
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps left and right from init but recenters vertically. Any drag done before a size
        // change is replaced, and the result becomes the reset baseline.
        val top = (h - cropHeight) / 2
        cropRect = RectF(cropRect.left, top, cropRect.right, top + cropHeight)
        originalRect = RectF(cropRect)
    }

    fun resetCropView()
    {
        // Copies the saved rectangle so later in-place drags leave originalRect unchanged.
        cropRect = RectF(originalRect)
        invalidate()
    }

    /**
     * RectF equality compares the four coordinates, so this is true once any edge differs from the
     * saved rectangle.
     */
    fun isChangeCropRect(): Boolean = originalRect != null && originalRect != cropRect

    /**
     * Does not clear draggingEdge; if a drag was in progress, it resumes when moving is turned
     * back on.
     */
    fun setCanMove(can: Boolean) {
        this.canMove = can
    }

    private companion object {
        /**
         * Drag targets stored in draggingEdge; only NONE_EDGE makes ACTION_MOVE do nothing.
         */
        private const val NONE_EDGE = 0
        private const val EDGE_LEFT = 1
        private const val EDGE_TOP = 2
        private const val EDGE_RIGHT = 3
        private const val EDGE_BOTTOM = 4
        private const val EDGE_INSIDE = 5
        private const val EDGE_LEFT_TOP = 6
        private const val EDGE_RIGHT_TOP = 7
        private const val EDGE_LEFT_BOTTOM = 8
        private const val EDGE_RIGHT_BOTTOM = 9
    }
}
