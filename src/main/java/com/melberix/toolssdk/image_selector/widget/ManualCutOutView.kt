/*
 * Shows a bitmap and lets the user paint a mask over it with pen or eraser strokes, while
 * two-finger gestures pan and zoom the image and a release animates it back into the view bounds.
 * Each stroke is a DrawStep whose points are stored relative to the image rectangle's center and
 * divided by the zoom at touch-down, so drawMaskPath can replay it at any later zoom. drawHistory
 * with currentHistoryIndex gives undo and reverse: only steps up to the index are painted, and a
 * new stroke drops the steps after it. initBitmap must run first, because it sets
 * startDstBitmapRect, the base size that every zoom ratio divides by. cutOutBitmap draws at that
 * base size, keeps only the masked image pixels through SRC_IN, and rescales the result to the
 * source bitmap's size.
 */
package com.melberix.toolssdk.image_selector.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.image_selector.utils.FileUtils
import java.lang.ref.SoftReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class ManualCutOutView(context: Context, attrs: AttributeSet) : View(context, attrs){

    private val TAG = ManualCutOutView::class.java.simpleName
    /**
     * Pixel threshold for raw touch deltas: one-finger moves within it add no points, and
     * two-finger changes within it pick no gesture type.
     */
    private val touchSlop = 5
    private val paint = Paint()
    /**
     * Used only in normal mode; preview and cut-out draw the bitmap with paint so that the SRC_IN
     * transfer mode applies.
     */
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val penColor = Color.parseColor("#B36958F6")
    /**
     * Reused for every step; drawMaskPath resets it at each step's first point.
     */
    private val path = Path()
    /**
     * Strokes in drawing order; entries after currentHistoryIndex are hidden but kept for reverse
     * until a new stroke replaces them.
     */
    private var drawHistory: MutableList<DrawStep> =
        ArrayList()
    private val clearXFerMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val srcInXFerMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val srcXFerMode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    /**
     * The referent can be cleared by the garbage collector under memory pressure; getBitmap then
     * asks generateBitmapCallback for a new one.
     */
    private var bitmapReference: SoftReference<Bitmap>? = null
    var generateBitmapCallback: GenerateBitmapCallback? = null
    /**
     * Image rectangle at zoom 1, placed at the origin by initBitmap; every zoom ratio is
     * dstBitmapRect's width divided by its width.
     */
    private val startDstBitmapRect = Rect()
    /**
     * Where the image is drawn in view coordinates; changed by pinching and the rebound animation,
     * and reset to startDstBitmapRect by cutOutBitmap.
     */
    private val dstBitmapRect = Rect()
    /**
     * Snapshot of dstBitmapRect at gesture start; on a second pointer down it is shifted so the
     * pinch midpoint becomes the origin.
     */
    private val preDstBitmapRect = Rect()
    private val srcBitmapRect = Rect()
    private var currentDrawType = DrawType.PEN
    private var currentGestureType = GestureType.NONE
    /**
     * Stroke being drawn; it gets its first point on down but enters drawHistory only after a move
     * beyond touchSlop, so a tap records nothing.
     */
    private var currentStep: DrawStep? = null
    /**
     * Pan offsets: initBitmap sets them to the centering margin, and pinching sets them to
     * preOffset plus the midpoint's movement.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var preOffsetX = 0f
    private var preOffsetY = 0f
    private var currentStrokeWidth = 0f
    private var startPoint = Point()
    /**
     * Zoom of the current pinch relative to its start, not the overall zoom.
     */
    private var scale = 1f
    private var preScale = 1f
    /**
     * Finger spacing at the second pointer down; the pinch scale is the current spacing over this.
     */
    private var preDistance = 0f
    private var preCenterX = 0
    private var preCenterY = 0
    private var reboundValueAnimator: ValueAnimator? = null
    private var imageWidth = 0f
    private var imageHeight = 0f
    /**
     * 保存当前已经保存的历史步骤的索引
     */
    private var currentHistoryIndex = -1
    private var preTouchId = 0
    private var preEventX = 0f
    private var preEventY = 0f
    var operateListener: OperateListener? = null
    /**
     * Mask color used when the mask serves only as a SRC_IN stencil for the image, in preview and
     * cut-out.
     */
    private val bitmapPaintColor = Color.parseColor("#FF191A2A")
    /**
     * When false, one-finger moves add no points, and the step created on down never enters
     * drawHistory.
     */
    var canDraw = true
    var showCutoutPreview = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.color = penColor
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        path.reset()
        // Forces software rendering for this view; all mask drawing relies on saveLayer with
        // CLEAR, SRC and SRC_IN modes.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Preview draws the mask into a layer clipped to the image rect, then the image with SRC_IN,
     * so only painted areas show. Normal mode draws the image first and then the mask in its own
     * layer, so eraser CLEAR removes mask pixels but never the image below.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showCutoutPreview) {
            val layerId =
                canvas.saveLayer(dstBitmapRect.left.toFloat(), dstBitmapRect.top.toFloat(), dstBitmapRect.right.toFloat(),
                                 dstBitmapRect.bottom.toFloat(), null)
            paint.color = bitmapPaintColor
            drawMaskPath(canvas)
            // drawMaskPath leaves paint's xfermode set, so the mode is replaced here and reset
            // afterwards so it does not leak into later draws.
            paint.xfermode = srcInXFerMode
            getBitmap()?.let {
                canvas.drawBitmap(it, null, dstBitmapRect, paint)
            }
            paint.xfermode = null
            canvas.restoreToCount(layerId)
        } else {
            getBitmap()?.let {
                if (!it.isRecycled) {
                    canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
                }
            }
            val id =
                canvas.saveLayer(dstBitmapRect.left.toFloat(), dstBitmapRect.top.toFloat(), dstBitmapRect.right.toFloat(),
                                 dstBitmapRect.bottom.toFloat(), null)
            paint.color = penColor
            drawMaskPath(canvas)
            paint.xfermode = null
            canvas.restoreToCount(id)
        }

    }

    /**
     * Replays steps 0 through currentHistoryIndex. With dst width 1000 and start width 500, scale
     * is 2, so a stored point (10, -4) is drawn 20 px right of and 8 px above the rect center, and
     * stroke widths double.
     */
    private fun drawMaskPath(canvas: Canvas) {
        val scale = dstBitmapRect.width().toFloat() / startDstBitmapRect.width()
        drawHistory.forEachIndexed { index, drawStep ->
            if (index <= currentHistoryIndex) {
                if (drawStep.type === DrawType.PEN) {
                    paint.strokeWidth = drawStep.strokeWidth * scale
                    paint.xfermode = srcXFerMode
                } else if (drawStep.type === DrawType.ERASER) {
                    paint.strokeWidth = drawStep.strokeWidth * scale
                    paint.xfermode = clearXFerMode
                }
                drawStep.pointList?.forEachIndexed { pointIndex, point ->
                    if (pointIndex == 0) {
                        // Reset only at the first point, so the path holds only this step's
                        // points.
                        path.reset()
                        path.moveTo(dstBitmapRect.centerX().toFloat() + point.x * scale, dstBitmapRect.centerY().toFloat() + point.y * scale)
                    } else {
                        path.lineTo(dstBitmapRect.centerX().toFloat() + point.x * scale, dstBitmapRect.centerY().toFloat() + point.y * scale)
                    }
                }
                // One drawPath per step with that step's mode, so an eraser step clears pen pixels
                // from earlier steps inside the layer.
                canvas.drawPath(path, paint)
            }
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                operateListener?.dismissPaintRangeWindow()
                // Cancelling fires onAnimationCancel, which moves dstBitmapRect to its rebound
                // target before it is copied below.
                reboundValueAnimator?.cancel()
                currentGestureType = GestureType.NONE
                currentStep = DrawStep().apply { type = currentDrawType }
                preDstBitmapRect.set(dstBitmapRect)
                currentStep?.apply {
                    strokeWidth = currentStrokeWidth
                    // Example: zoom 2 with center (500, 800) and a touch at (540, 780) stores the
                    // point (20, -10).
                    scale = preDstBitmapRect.width().toFloat() / startDstBitmapRect.width().toFloat()
                    pointList?.add(Point(((event.x - preDstBitmapRect.centerX()) / this.scale).toInt(),
                                         ((event.y - preDstBitmapRect.centerY()) / this.scale).toInt()))
                }
                preTouchId = event.getPointerId(0)
                preEventX = event.x
                preEventY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Draws only with a single pointer, the same first pointer as on down, and no
                // pinch type chosen yet in this gesture.
                if (preTouchId == event.getPointerId(0)
                    && event.pointerCount == 1
                    && currentGestureType == GestureType.NONE) {
                    if (canDraw) {
                        val dx = event.getX(0) - preEventX
                        val dy = event.getY(0) - preEventY
                        // Compared against the down position, which is not updated, so once the
                        // finger is past 5 px every later move adds a point; for example dx 3 and
                        // dy -6 gives 6 > 5.
                        if (touchSlop < max(abs(dx), abs(dy))) {
                            currentGestureType = GestureType.NONE
                            // The first move past the slop commits the step; the contains check
                            // stops later moves from adding it again.
                            if (!drawHistory.contains(currentStep)) {
                                addDrawItem(currentStep!!)
                                operateListener?.canUndo(true)
                                operateListener?.canReverse(false)
                            }
                            // Uses the rect and zoom captured on down; dstBitmapRect does not
                            // change while drawing with one finger.
                            currentStep?.pointList?.add(Point(((event.x - preDstBitmapRect.centerX()) / currentStep!!.scale).toInt(),
                                                              ((event.y - preDstBitmapRect.centerY()) / currentStep!!.scale).toInt()))
                        }
                        invalidate()
                        return true
                    }
                }
                if (event.pointerCount >= 2) {
                    val centerX = ((event.getX(1) + event.getX(0)) / 2).toInt()
                    val centerY = ((event.getY(1) + event.getY(0)) / 2).toInt()
                    val moveX = centerX - startPoint.x
                    val moveY = centerY - startPoint.y
                    val distance =
                        distance(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
                    offsetX = preOffsetX
                    offsetY = preOffsetY
                    scale = 1f
                    // The type is chosen once per gesture: midpoint movement past the slop gives
                    // MOVE, otherwise a spacing change gives SCALE. Any non-NONE type blocks
                    // one-finger drawing until the next down, but pan and zoom below are applied
                    // whatever the type.
                    if (currentGestureType == GestureType.NONE) {
                        currentGestureType = if (abs(moveX) > touchSlop
                            || abs(moveY) > touchSlop) {
                            GestureType.MOVE
                        } else if (abs(distance - preDistance) > touchSlop) {
                            GestureType.SCALE
                        } else {
                            GestureType.NONE
                        }
                    }
                    offsetX = preOffsetX + moveX
                    offsetY = preOffsetY + moveY
                    // Example: spacing going from 300 to 450 gives 1.5.
                    scale = distance / preDistance
                    //最多放大2倍，最多缩小到原图大小
                    val newImageWidth = (preDstBitmapRect.right * scale - preDstBitmapRect.left * scale) / startDstBitmapRect.width()
                    if (newImageWidth <= 1f) {
                        scale = startDstBitmapRect.width() / preDstBitmapRect.width().toFloat()
                    } else if (newImageWidth >= 2f) {
                        scale = 2 * startDstBitmapRect.width() / preDstBitmapRect.width().toFloat()
                    }
                    // preDstBitmapRect is relative to the pinch midpoint, so multiplying scales
                    // about that point; the offset applied next moves it back.
                    dstBitmapRect.set((scale * (preDstBitmapRect.left + offsetX)).toInt(),
                                      (scale * (preDstBitmapRect.top + offsetY)).toInt(),
                                      (scale * (preDstBitmapRect.right + offsetX)).toInt(),
                                      (scale * (preDstBitmapRect.bottom + offsetY)).toInt())
                    dstBitmapRect.offset(preCenterX, preCenterY)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                reboundDstBitmapRectAnimate()
            }
            // Captures the baseline that later two-finger moves are measured from.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount >= 2) {
                    preOffsetX = offsetX
                    preOffsetY = offsetY
                    preDistance = distance(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
                    preScale = scale
                    preCenterX = ((event.getX(1) + event.getX(0)) / 2).toInt()
                    preCenterY = ((event.getY(1) + event.getY(0)) / 2).toInt()
                    startPoint.set(preCenterX, preCenterY)
                    preDstBitmapRect.set(dstBitmapRect)
                    preDstBitmapRect.offset(-preOffsetX.toInt(), -preOffsetY.toInt())
                    preDstBitmapRect.offset(-preCenterX, -preCenterY)
                }
            }
        }
        return true
    }

    /**
     * 动画回弹dstBitmapRect到边界内，使其完全显示
     */
    private fun reboundDstBitmapRectAnimate() {
        var offsetX = 0
        var offsetY = 0
        if (dstBitmapRect.width() < width) {
            offsetX = ((width - dstBitmapRect.width()) / 2f - dstBitmapRect.left).toInt()
        } else if (dstBitmapRect.left > 0) {
            offsetX = 0 - dstBitmapRect.left
        } else if (dstBitmapRect.right < width) {
            offsetX = width - dstBitmapRect.right
        }
        if (dstBitmapRect.height() < height) {
            offsetY = ((height - dstBitmapRect.height()) / 2f - dstBitmapRect.top).toInt()
        } else if (dstBitmapRect.top > 0) {
            offsetY = 0 - dstBitmapRect.top
        } else if (dstBitmapRect.bottom < height) {
            offsetY = height - dstBitmapRect.bottom
        }
        // Local copy; each frame offsets from it, so animation steps never accumulate.
        val preDstBitmapRect = Rect(dstBitmapRect)
        reboundValueAnimator?.cancel()
        reboundValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
        }
        reboundValueAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            dstBitmapRect.set(preDstBitmapRect)
            dstBitmapRect.offset((value * offsetX).toInt(), (value * offsetY).toInt())
            invalidate()
        }
        val finalOffsetX = offsetX
        val finalOffsetY = offsetY
        reboundValueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            // End and cancel both land exactly on the target, which truncation of the animated
            // offsets may have missed.
            override fun onAnimationEnd(animation: Animator) {
                dstBitmapRect.set(preDstBitmapRect)
                dstBitmapRect.offset(finalOffsetX, finalOffsetY)
                invalidate()
            }

            override fun onAnimationCancel(animation: Animator) {
                dstBitmapRect.set(preDstBitmapRect)
                dstBitmapRect.offset(finalOffsetX, finalOffsetY)
                invalidate()
            }

            override fun onAnimationStart(animation: Animator) {}
        })
        reboundValueAnimator?.start()
    }

    /**
     * Index -1 clears everything; an index before the end drops the undone tail. Example: size 5
     * at index 2 keeps steps 0–2, then adds one, giving size 4 at index 3.
     */
    private fun addDrawItem(step: DrawStep) {
        if (currentHistoryIndex <= -1) {
            drawHistory.clear()
        } else if (currentHistoryIndex != drawHistory.size - 1) {
            drawHistory = drawHistory.subList(0, currentHistoryIndex + 1)
        }
        drawHistory.add(step)
        currentHistoryIndex++
    }

    private fun distance(x: Float, y: Float): Float {
        return sqrt(x * x + y * y)
    }

    /**
     * setBitmap assigns through post, so a bitmap delivered that way is seen only on a later call;
     * this call can return null.
     */
    private fun getBitmap(): Bitmap? {
        if (bitmapReference?.get() == null) {
            generateBitmapCallback?.onGenerateBitmap()
        }
        return bitmapReference?.get()
    }

    fun setBitmap(bitmap: Bitmap) {
        post {
            bitmapReference = SoftReference<Bitmap>(bitmap)
            invalidate()
        }
    }

    /**
     * Reads the view's width and height inside the posted runnable. Example: view 1080×1920 gives
     * size max(507.6, 1478.4) = 1478.4; a 2000×1000 bitmap then gets scale 0.739, so about
     * 1478×739 with offsetX about -199.
     */
    fun initBitmap(bitmap: Bitmap) {
        post {
            bitmapReference = SoftReference<Bitmap>(bitmap)
            // Indexed assignment calls Rect.set(0, 0, bitmap.width, bitmap.height).
            srcBitmapRect[0, 0, bitmap.width] = bitmap.height
            imageWidth = bitmap.width.toFloat()
            imageHeight = bitmap.height.toFloat()
            var size = max(width * 0.47f, height * 0.77f)
            val scale = min(size / bitmap.width.toFloat(), size / bitmap.height.toFloat())
            imageWidth = bitmap.width * scale
            imageHeight = bitmap.height * scale
            offsetX = (width - imageWidth) / 2f
            offsetY = (height - imageHeight) / 2f
            //记录初始图片尺寸
            dstBitmapRect.set(0, 0, imageWidth.toInt(), imageHeight.toInt())
            // Copied before the offset, so startDstBitmapRect sits at the origin and only its size
            // matters.
            startDstBitmapRect.set(dstBitmapRect)
            dstBitmapRect.offset(offsetX.toInt(), offsetY.toInt())
            invalidate()
        }
    }

    /**
     * 设置画笔宽度 dp
     */
    fun setStrokeWidth(dp: Float) {
        currentStrokeWidth = DisplayUtils.dip2px(context, dp).toFloat()
    }

    /**
     * Applies from the next down, when a new DrawStep takes the type.
     */
    fun setCurrentDrawType(drawType: DrawType) {
        currentDrawType = drawType
    }

    /**
     * 还原
     */
    fun reverse() {
        if (++currentHistoryIndex >= drawHistory.size - 1) {
            currentHistoryIndex = drawHistory.size - 1
            operateListener?.canReverse(false)
        }
        if (currentHistoryIndex >= 0) {
            operateListener?.canUndo(true)
        }
        invalidate()
    }

    /**
     * 撤销
     */
    fun undo() {
        if (--currentHistoryIndex <= -1) {
            currentHistoryIndex = -1
            operateListener?.canUndo(false)
        }
        if (currentHistoryIndex < drawHistory.size - 1) {
            operateListener?.canReverse(true)
        }
        invalidate()
    }

    /**
     * Leaves dstBitmapRect at startDstBitmapRect, so the mask replays at zoom 1 with origin (0,0).
     * The result is drawn at the fitted size, scaled to srcBitmapRect's size, and any exception
     * returns null.
     */
    fun cutOutBitmap(): Bitmap? {
        try {
            dstBitmapRect.set(startDstBitmapRect)
            val bitmap = Bitmap.createBitmap(dstBitmapRect.width(), dstBitmapRect.height(), Bitmap.Config.ARGB_8888)
            val cutoutCanvas = Canvas(bitmap)
            val layerId = cutoutCanvas.saveLayer(0f, 0f, dstBitmapRect.width().toFloat(), dstBitmapRect.height().toFloat(), null)
            paint.color = bitmapPaintColor
            drawMaskPath(cutoutCanvas)
            paint.xfermode = srcInXFerMode
            getBitmap()?.let {
                cutoutCanvas.drawBitmap(it, null, dstBitmapRect, paint)
            }
            paint.xfermode = null
            cutoutCanvas.restoreToCount(layerId)
            return FileUtils.removeTransparency(FileUtils.scaleImage(bitmap, srcBitmapRect.width(), srcBitmapRect.height()))
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
