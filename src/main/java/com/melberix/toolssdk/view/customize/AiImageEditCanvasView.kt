/*
 * Lets the user paint over a cut-out image to mark areas, then renders the result into a new
 * bitmap. setBitmap fits the mask image into the view, centres it and sets the stroke widths.
 * Touches record strokes in drawHistory as points relative to the centre of that fitted rectangle.
 * onDraw and generateNewBitmap both draw the cover image, then replay the strokes in a separate
 * layer, then draw the mask image on top. Pen strokes replace pixels in that layer with the
 * stroke's colour, while eraser strokes clear them.
 */
package com.melberix.toolssdk.view.customize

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
import androidx.annotation.ColorInt
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.image_selector.utils.FileUtils
import kotlin.math.abs
import kotlin.math.max

/**
 * AI 抠图 涂抹编辑提示 view
 */
class AiImageEditCanvasView : View {

    /**
     * Shared stroke paint; drawMaskPath changes its width, colour and transfer mode for each step.
     */
    private val paint = Paint()

    /**
     * 画笔颜色
     */
    private var penColor = Color.parseColor("#B36958F6")

    /**
     * 遮罩 Bitmap
     *  **Note:** 不要修改 maskBitmap，不然最终生成的 bitmap 会不准确
     */
    private var maskBitmap: Bitmap? = null

    /**
     * 封面 Bitmap
     */
    private var coverBitmap: Bitmap? = null

    /**
     * A single path is reused for every step and is reset at each step's first point.
     */
    private val path = Path()
    private val imagePaint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    /**
     * Copied into each new step on touch down; it is changed by setCurrentColor.
     */
    private var currentPenColor = Color.WHITE

    //<editor-fold desc=" 画笔相关变量 ">
    private var preTouchId = 0
    private var preEventX = 0f
    private var preEventY = 0f
    /**
     * A move must exceed this many pixels on the x or y axis to count. For example, a move of 6
     * and 2 counts, while a move of 5 and 5 does not.
     */
    private val touchSlop = 5
    /**
     * Created on every touch down but added to drawHistory only on its first qualifying move, so a
     * tap without movement leaves no stroke.
     */
    private var currentStep: DrawStep? = null

    /**
     * 绘制操作记录集合
     */
    private var drawHistory = mutableListOf<DrawStep>()

    /**
     * 当前画笔类型，默认是画笔
     */
    private var currentDrawType = DrawType.PEN

    /**
     * 画笔宽度 32dp
     */
    private var penStrokeWidth = 0f

    /**
     * 橡皮擦宽度 40dp
     */
    private var eraserStrokeWidth = 0f
    //</editor-fold>

    //<editor-fold desc=" Bitmap绘制参数相关变量 ">
    private val dstBitmapRect = Rect()
    /**
     * Full size of the mask bitmap; generateNewBitmap uses it to scale the output back to that
     * resolution.
     */
    private val srcBitmapRect = Rect()
    //</editor-fold>

    /**
     * 清空模式
     */
    private val clearXFerMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    /**
     * 替换模式
     */
    private val srcXFerMode = PorterDuffXfermode(PorterDuff.Mode.SRC)

    init {
        paint.color = penColor
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        path.reset()

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    constructor(
        context: Context?, attrs: AttributeSet?
    ) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        coverBitmap?.let {
            canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
        }

        // The strokes get their own offscreen layer, so the eraser's CLEAR removes only earlier
        // strokes and not the cover image beneath; restoreToCount composites the layer back.
        val saveLayer = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(), null
        )

        drawMaskPath(canvas)

        canvas.restoreToCount(saveLayer)

        // Drawn last, so the mask image sits above the strokes.
        maskBitmap?.let {
            canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
        }

    }

    /**
     * Steps replay in order, so a later eraser step removes earlier pen pixels where they overlap.
     * Stored points are shifted by the current centre of dstBitmapRect, so the strokes follow the
     * image when setBitmap fits it again.
     */
    private fun drawMaskPath(canvas: Canvas) {
        drawHistory.forEach { step ->
            if (step.type == DrawType.PEN) {
                paint.strokeWidth = penStrokeWidth
                paint.color = step.penColor
                paint.xfermode = srcXFerMode
            } else if (step.type == DrawType.ERASER) {
                // The colour stays from the previous step; CLEAR does not use it.
                paint.strokeWidth = eraserStrokeWidth;
                paint.xfermode = clearXFerMode
            }

            step.pointList.forEachIndexed { index, point ->
                if (index == 0) {
                    path.reset()
                    path.moveTo(
                        dstBitmapRect.centerX() + point.x.toFloat(),
                        dstBitmapRect.centerY() + point.y.toFloat()
                    )
                } else {
                    path.lineTo(
                        dstBitmapRect.centerX() + point.x.toFloat(),
                        dstBitmapRect.centerY() + point.y.toFloat()
                    )
                }
            }

            canvas.drawPath(path, paint)
        }

        // Reset so the paint carries no transfer mode out of this method.
        paint.xfermode = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only down and move are handled; returning true keeps the view receiving the rest of the
        // gesture.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val step = DrawStep().apply {
                    penColor = currentPenColor
                }
                currentStep = step

                currentStep?.run {
                    type = currentDrawType
                }

                // Stored relative to the fitted rectangle's centre: a touch at (300, 400) with the
                // centre at (270, 480) gives (30, -80).
                currentStep?.pointList?.add(
                    Point(
                        (event.x - dstBitmapRect.centerX()).toInt(),
                        (event.y - dstBitmapRect.centerY()).toInt()
                    )
                )

                preTouchId = event.getPointerId(0)
                preEventX = event.getX(0)
                preEventY = event.getY(0)
            }

            // preEventX and preEventY are set only on down, so the slop is measured from the start
            // point. Once a move has passed it, later moves add points unless they come back near
            // the start.
            MotionEvent.ACTION_MOVE -> {
                //仅处理同一单指且移动超过 touchSlop 的情况
                if (preTouchId == event.getPointerId(0) && event.pointerCount == 1 &&
                    max(
                        abs(event.getX(0) - preEventX),
                        abs(event.getY(0) - preEventY)
                    ) > touchSlop
                ) {
                    // The contains check adds the step to history once; its down point is already
                    // in pointList.
                    if (!drawHistory.contains(currentStep)) {
                        addDrawItem(currentStep!!)
                    }
                    currentStep?.pointList?.add(
                        Point(
                            (event.x - dstBitmapRect.centerX()).toInt(),
                            (event.y - dstBitmapRect.centerY()).toInt()
                        )
                    )
                }
                // Redraws on every move, even when no point was added.
                invalidate()
            }
        }
        return true
    }

    private fun addDrawItem(step: DrawStep) {
        drawHistory.add(step)
    }

    fun clearDraw() {
        // Runs later on the view's queue, not at call time.
        this.post {
            drawHistory.clear()
            invalidate()
        }
    }

    /**
     * 设置要绘制的 Bitmap
     * @param maskBitmap 遮罩图片
     * @param coverBitmap 抠图后图片
     */
    fun setBitmap(maskBitmap: Bitmap, coverBitmap: Bitmap) {
        this.post {
            this.maskBitmap = maskBitmap
            this.coverBitmap = coverBitmap

            // Fit example: a 1080x1920 view and a 540x720 mask give scaleX 2 and scaleY about
            // 2.67. The smaller one, 2, gives a 1080x1440 rectangle, which the offset below moves
            // down by (1920-1440)/2 = 240.
            srcBitmapRect.set(0, 0, maskBitmap.width, maskBitmap.height)
            val scaleX = width.toFloat() / maskBitmap.width
            val scaleY = height.toFloat() / maskBitmap.height
            if (scaleX < scaleY) {
                dstBitmapRect.set(
                    0, 0, (scaleX * srcBitmapRect.width()).toInt(),
                    (scaleX * srcBitmapRect.height()).toInt()
                )
            } else {
                dstBitmapRect.set(
                    0, 0, (scaleY * srcBitmapRect.width()).toInt(),
                    (scaleY * srcBitmapRect.height()).toInt()
                )
            }

            //设备像素转换
            penStrokeWidth = DisplayUtils.dip2px(context, 32f).toFloat()
            eraserStrokeWidth = DisplayUtils.dip2px(context, 40f).toFloat()
            val standardWidth = DisplayUtils.dip2px(context, 382f).toFloat()//UI设计屏幕宽度
            // Widths scale with the view width over 382dp, so a view exactly 382dp wide keeps 32dp
            // and 40dp.
            penStrokeWidth = width / standardWidth * penStrokeWidth
            eraserStrokeWidth = width / standardWidth * eraserStrokeWidth

            //使绘制的 maskBitmap 在 canvas 中心显示
            val dx = (width - dstBitmapRect.width()) / 2
            val dy = (height - dstBitmapRect.height()) / 2
            dstBitmapRect.offset(dx, dy)

            invalidate()
        }
    }

    /**
     * 生成最新bitmap
     */
    fun generateNewBitmap(): Bitmap? {
        try {
            // The output has the view's size, not the image's; a zero width or height makes
            // createBitmap throw, and the method returns null.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            coverBitmap?.let {
                canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
            }

            val saveLayer = canvas.saveLayer(
                0f, 0f, width.toFloat(), height.toFloat(), null
            )

            drawMaskPath(canvas)

            canvas.restoreToCount(saveLayer)

            maskBitmap?.let {
                canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
            }


            // The result of removeTransparency is scaled so that it matches the source resolution.
            val newBitmap = FileUtils.removeTransparency(bitmap)
            //缩放比例取较大的
            var scale = srcBitmapRect.width().toFloat() / newBitmap.width
            val scaleH = srcBitmapRect.height().toFloat() / newBitmap.height
            if (!(scale > scaleH)) {
                scale = scaleH
            }
            return FileUtils.scaleImage(
                newBitmap, (newBitmap.width * scale).toInt(), (newBitmap.height * scale).toInt()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 设置当前画笔类型
     * @param drawType 画笔类型
     */
    fun setCurrentDrawType(drawType: DrawType) {
        // Applies to strokes begun after this call; recorded steps keep their type.
        this.currentDrawType = drawType
    }

    /**
     * 设置当前画笔颜色
     * @param color 画笔颜色
     */
    fun setCurrentColor(@ColorInt color: Int?) {
        // Null leaves the current colour unchanged; a new colour applies from the next touch down.
        if (color != null) {
            this.currentPenColor = color
        }
    }

    /**
     * 绘制操作类型
     */
    enum class DrawType {
        /**
         * 橡皮擦
         */
        ERASER,

        /**
         * 画笔
         */
        PEN
    }

    /**
     * One recorded stroke, with points relative to the centre of dstBitmapRect; penColor is not
     * used for eraser steps.
     */
    class DrawStep {
        var type: DrawType = DrawType.PEN //画笔类型 画笔/橡皮擦
        var penColor: Int = Color.WHITE
        val pointList = mutableListOf<Point>()
    }
}
