/*
 * Shows a bitmap under a dimmed overlay with a clear, white-bordered preview window, and lets the
 * user drag it or pinch it about the window's centre. setBitmap posts work that sizes the window
 * from the view width and orientation, may pad a large image onto a white canvas, fits it to the
 * window and keeps that fitted size in startDstBitmapRect. onTouchEvent rewrites dstBitmapRect,
 * the rect onDraw draws into, and rangeDstBitmapRect snaps edges that slid inside the window back
 * onto it. Flips and rotation replace the bitmap and call setBitmap again, and getFinalBitmap,
 * computeScale and computeOffset read the result.
 */
package com.melberix.toolssdk.image_selector.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ToolsSDKImageUtils

import java.lang.ref.SoftReference
import kotlin.math.max
import kotlin.math.sqrt

class ImageTransformView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Shared by both overlay passes in onDraw, so its xfermode, color and style are set again
     * before each use.
     */
    private val paint = Paint()
    /**
     * Filtering and dithering smooth the bitmap, which is nearly always drawn scaled into
     * dstBitmapRect.
     */
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    /**
     * CLEAR erases whatever it covers inside the saved layer, which is how the preview window is
     * cut out of the dim color.
     */
    private val srcXFerMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    //模板背景色
    private val bgColor = Color.parseColor("#80000000")

    //1dp
    private val dp1 = DisplayUtils.dip2px(context, 1f).toFloat()

    //第一次图片缩放并居中显示时的位置
    private val startDstBitmapRect = Rect()

    //上一次移动或缩放时，图片绘制位置
    private val preDstBitmapRect = Rect()

    /**
     * Starts as MOVE and turns to SCALE when a second finger lands. It goes back to MOVE only at
     * the next ACTION_DOWN.
     */
    private var currentDrawType = TouchType.MOVE
    /**
     * Whole-pixel touch position at ACTION_DOWN, from which each drag delta is measured.
     */
    private var startPoint = Point()

    //最后确定的偏移量
    private var offsetX = 0f
    /**
     * With offsetX, the total translation since setBitmap centred the image. ACTION_DOWN subtracts
     * it from dstBitmapRect to get the base rect that ACTION_MOVE shifts again.
     */
    private var offsetY = 0f

    //上次滑动或缩放后的偏移量
    private var preOffsetX = 0f
    /**
     * Offset captured at ACTION_DOWN, so during a drag offset = preOffset + finger delta.
     */
    private var preOffsetY = 0f

    //最后确定的缩放比例
    private var scale = 1.0f

    //上次缩放后的缩放比例
    private var preScale = 1.0f

    //图片两指间的距离
    private var preDistance = 0f
    /**
     * Soft, so the collector may drop the bitmap under memory pressure. getBitmap then reloads it
     * from imagePath.
     */
    var bitmapReference: SoftReference<Bitmap>? = null

    //原图显示范围
    private val srcBitmapRect = Rect()

    //目标区域大小
    private val dstBitmapRect = Rect()

    //窗口矩形
    private val stagePreviewRect = Rect()

    //【竖屏】最终缩放的宽高比
    private val radio = 0.6244444f

    /**
     * With imageWidth, starts as the bitmap's pixel size and is replaced by the padded size and
     * then the fitted display size. computeOffset divides by these values.
     */
    private var imageHeight = 0F
    private var imageWidth = 0F

    private var imagePath: String? = null
    /**
     * Set once getBitmap finds a cleared reference while a path exists. From then on each flip or
     * rotation also hands the new bitmap and imagePath to FileUtils.saveImage.
     */
    private var isPoorMemory = false
    /**
     * Chooses the window ratio, the window's share of the view width, the padding sizes, the zoom
     * caps and the final output box. It only affects layout when setBitmap's posted block runs
     * afterwards.
     */
    private var isLandscape = false

    fun setLandscape(isLandscape: Boolean) {
        this.isLandscape = isLandscape
    }

    /**
     * The image is drawn first, straight onto the canvas. A separate layer then gets the dim fill,
     * the cleared window and the border, and restoreToCount blends that layer over the image. If
     * no bitmap can be had, only the overlay appears. getBitmap may read the file again here.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        getBitmap()?.let {
            canvas.drawBitmap(it, null, dstBitmapRect, imagePaint)
        }
        canvas.setMatrix(null)
        canvas.restore()

        //保存新的图层
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
        //绘制背景色
        canvas.drawColor(bgColor)
        //绘制一个矩形，剪切掉绘制区域
        paint.xfermode = srcXFerMode
        paint.style = Paint.Style.FILL
        canvas.drawRect(stagePreviewRect, paint)

        //绘制白色边框
        paint.xfermode = null
        // The xfermode is removed first, or the border would erase pixels too. The stroke is dp1
        // wide and centred on the window edge.
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp1
        canvas.drawRect(stagePreviewRect, paint)

        //回收图层
        canvas.restoreToCount(saveLayer)
    }

    private fun isMoveType(): Boolean {
        return currentDrawType == TouchType.MOVE
    }

    private fun isScaleType(): Boolean {
        return currentDrawType == TouchType.SCALE
    }

    /**
     * Euclidean length of (x, y); for example (3, 4) gives 5. Used as the spread between the first
     * two pointers.
     */
    private fun distance(x: Float, y: Float) = sqrt(x * x + y * y)

    /**
     * Always returns true, so the view keeps getting every event of a gesture. ACTION_UP and
     * ACTION_CANCEL change nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action and MotionEvent.ACTION_MASK){
            MotionEvent.ACTION_DOWN -> {
                // A fresh first finger always starts a drag, even if the previous gesture ended as
                // a pinch.
                if (currentDrawType == TouchType.SCALE) {
                    currentDrawType = TouchType.MOVE
                }

                if (isMoveType()) {
                    preOffsetX = offsetX
                    preOffsetY = offsetY
                    startPoint.set(event.x.toInt(), event.y.toInt())

                    // Base rect = current rect minus the accumulated offset. Example: left 100
                    // with offsetX 40 gives base 60. A 10 px drag makes offsetX 50, so left
                    // becomes 110.
                    preDstBitmapRect.set(dstBitmapRect)
                    preDstBitmapRect.offset(-preOffsetX.toInt(), -preOffsetY.toInt())
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only pointers 0 and 1 are measured. A third finger also lands here and resets
                // the pinch baseline from those two.
                if (event.pointerCount >= 2) {
                    preDistance = distance(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
                    preScale = scale
                    preDstBitmapRect.set(dstBitmapRect)
                    // The rect is made relative to the window centre, so multiplying its edges by
                    // scale zooms about that centre.
                    preDstBitmapRect.offset(-stagePreviewRect.centerX(), -stagePreviewRect.centerY())
                    currentDrawType = TouchType.SCALE
                }
            }

            // The remaining finger does not drag afterwards, because the mode stays SCALE and MOVE
            // then needs two pointers.
            MotionEvent.ACTION_POINTER_UP -> {
                //使预览图经过移动后的dstBitmapRect在取值范围内
                rangeDstBitmapRect(
                    dstBitmapRect,
                    dstBitmapRect.left,
                    dstBitmapRect.right,
                    dstBitmapRect.top,
                    dstBitmapRect.bottom
                )
            }

            MotionEvent.ACTION_MOVE -> {
                if (isMoveType()) {

                    val dx = event.x - startPoint.x
                    val dy = event.y - startPoint.y
                    offsetX = preOffsetX + dx
                    offsetY = preOffsetY + dy
                    // preDstBitmapRect only supplies width and height here; the edges come from
                    // base plus offset.
                    rangeDstBitmapRect(
                        preDstBitmapRect,
                        (preDstBitmapRect.left + offsetX).toInt(),
                        (preDstBitmapRect.right + offsetX).toInt(),
                        (preDstBitmapRect.top + offsetY).toInt(),
                        (preDstBitmapRect.bottom + offsetY).toInt()
                    )
                } else if (isScaleType() && event.pointerCount >= 2) {
                    val distance = distance(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
                    // Scale is relative to the pinch start, not cumulative: a spread of 300 from
                    // 200 gives 1.5, applied to the base rect.
                    scale = distance / preDistance
                    //按两指初始缩放比例计算的宽度
                    val scaledWidth: Float
                    if (isLandscape) {
                        val right = preDstBitmapRect.right * scale
                        val left = preDstBitmapRect.left * scale
                        // scaledWidth keeps the uncapped width, so the minimum-size check below
                        // sees the raw pinch result.
                        scaledWidth = right - left
                        val maxXWidth = stagePreviewRect.width() * 2.2755556f
                        // Over the cap, scale is chosen so the width lands exactly on it. Example:
                        // window 400 wide, cap ≈ 910.2, base 500 wide, pinch 2.0 gives 1000, so
                        // scale ≈ 1.82.
                        if (scaledWidth >= maxXWidth) {
                            scale = maxXWidth / preDstBitmapRect.width()
                        }

                        val bottom = preDstBitmapRect.bottom * scale
                        val top = preDstBitmapRect.top * scale
                        val maxYHeight = stagePreviewRect.height() * 3.644128f
                        if (bottom - top >= maxYHeight) {
                            val yScale = maxYHeight / preDstBitmapRect.height()
                            // The height cap may only lower the scale already chosen by the width
                            // cap, never raise it.
                            if (yScale < scale) {
                                scale = yScale
                            }
                        }
                    } else {
                        val right = preDstBitmapRect.right * scale
                        val left = preDstBitmapRect.left * scale
                        scaledWidth = right - left
                        val maxXWidth = stagePreviewRect.width() * 3.644128f
                        if (scaledWidth >= maxXWidth) {
                            scale = maxXWidth / preDstBitmapRect.width()
                        }

                        val bottom = preDstBitmapRect.bottom * scale
                        val top = preDstBitmapRect.top * scale
                        val maxYHeight = stagePreviewRect.height() * 2.2755556f
                        if (bottom - top >= maxYHeight) {
                            val yScale = maxYHeight / preDstBitmapRect.height()
                            if (yScale < scale) {
                                scale = yScale
                            }
                        }
                    }

                    //图片缩小时不能比第一次图片充满窗口时的大小还小
                    if ((scaledWidth / startDstBitmapRect.width()) <= 1) {
                        // If the raw width would not exceed the fitted start width, scale is
                        // forced so the width equals it. Example: start 300, base 400, pinch 0.6
                        // gives 240, so scale becomes 0.75 and the width 300. This overrides the
                        // caps above.
                        scale = startDstBitmapRect.width().toFloat() / preDstBitmapRect.width().toFloat()
                    }

                    val preRight = preDstBitmapRect.right * scale
                    val preLeft = preDstBitmapRect.left * scale
                    val preTop = preDstBitmapRect.top * scale
                    val preBottom = preDstBitmapRect.bottom * scale

                    //以预览层中心点为中心缩放 scale 倍
                    dstBitmapRect.set(
                        preLeft.toInt(),
                        preTop.toInt(),
                        preRight.toInt(),
                        preBottom.toInt()
                    )
                    // Moves the rect back from centre-relative to view coordinates. Each edge was
                    // truncated to Int, so the size can be off by a pixel.
                    dstBitmapRect.offset(stagePreviewRect.centerX(), stagePreviewRect.centerY())
                }
                invalidate()
            }
        }

        return true
    }

    /**
     * 使预览图经过移动后的dstBitmapRect在取值范围内
     */
    private fun rangeDstBitmapRect(rect: Rect, left: Int, right: Int, top: Int, bottom: Int) {
        // rect only lends its width and height; the result is written into dstBitmapRect. Each
        // axis takes the first branch that matches. Example: window 100..500 and width 600. A
        // proposed left of 150 gives 100..700. A proposed -200..400 gives -100..500. A rect
        // narrower than the window is pinned to the left or top edge.
        var newLeft = left
        var newTop = top
        var newRight = right
        var newBottom = bottom

        when {
            newLeft >= stagePreviewRect.left -> {
                newLeft = stagePreviewRect.left
                newRight = newLeft + rect.width()
            }
            newRight <= stagePreviewRect.right -> {
                newRight = stagePreviewRect.right
                newLeft = newRight - rect.width()
            }
        }

        when {
            newTop >= stagePreviewRect.top -> {
                newTop = stagePreviewRect.top
                newBottom = newTop + rect.height()
            }
            newBottom <= stagePreviewRect.bottom -> {
                newBottom = stagePreviewRect.bottom
                newTop = newBottom - rect.height()
            }
        }
        dstBitmapRect.set(newLeft, newTop, newRight, newBottom)
    }

    /**
     * 拖动时使图片刚好完整显示在缩放裁剪框里
     */
    private fun checkScaleRange() {
        // Acts only when the rect is no wider than the fitted start size. It rescales about the
        // window centre to exactly that width, then clamps. After a flip the width is unchanged,
        // so scale is 1 and only clamping has an effect.
        if ((dstBitmapRect.width().toFloat() / startDstBitmapRect.width()) <= 1) {
            preDstBitmapRect.set(dstBitmapRect)
            scale = startDstBitmapRect.width().toFloat() / preDstBitmapRect.width().toFloat()
            preDstBitmapRect.offset(-stagePreviewRect.centerX(), -stagePreviewRect.centerY())
            val preRight = preDstBitmapRect.right * scale
            val preLeft = preDstBitmapRect.left * scale
            val preTop = preDstBitmapRect.top * scale
            val preBottom = preDstBitmapRect.bottom * scale
            dstBitmapRect.set(
                preLeft.toInt(),
                preTop.toInt(),
                preRight.toInt(),
                preBottom.toInt()
            )
            dstBitmapRect.offset(stagePreviewRect.centerX(), stagePreviewRect.centerY())

            rangeDstBitmapRect(dstBitmapRect, dstBitmapRect.left, dstBitmapRect.right, dstBitmapRect.top, dstBitmapRect.bottom)
        }
    }

    /**
     * With isTransform false, the image is re-fitted and centred, with offsets reset. With
     * isTransform true, the current dstBitmapRect is kept and only clamped. Both paths recompute
     * the window and startDstBitmapRect, so the view must have its size by the time the posted
     * block runs.
     */
    fun setBitmap(bitmap: Bitmap, isTransform: Boolean = false) {
        post {
            bitmapReference = SoftReference(bitmap)
            srcBitmapRect.set(0, 0, bitmap.width, bitmap.height)

            val previewWidth = if (isLandscape) {
                // In portrait, for example, a 1080 px view gives a window 270 wide and 270 /
                // 0.6244444 ≈ 432.4 tall.
                width * 0.6f
            } else {
                width * 0.25f
            }
            val previewHeight = previewWidth / getRadio()

            //预览层的位置大小
            val left = (this.width - previewWidth) / 2f
            val top = (this.height - previewHeight) / 2f
            stagePreviewRect.set(left.toInt(), top.toInt(), (left + previewWidth).toInt(), (top + previewHeight).toInt())

            imageWidth = bitmap.width.toFloat()
            imageHeight = bitmap.height.toFloat()
            // Padding happens only on a fresh image, not after a flip. Example in portrait:
            // 4000×1000 scales by 0.512 to 2048×512. Since 512 < 900, it is drawn centred, 194 px
            // from the top, on a white 2048×900 canvas.
            if (!isTransform) {
                var toHeight: Float
                if (imageWidth >= 2048) {
                    val imageScale = 2048f / imageWidth
                    //压缩后的图片宽高
                    toHeight = imageHeight * imageScale
                    if (isLandscape) {
                        if (toHeight < 562f) {
                            generateNewImageByNewHeight(562, bitmap, toHeight)
                        }
                    } else {
                        if (toHeight < 900f) {
                            generateNewImageByNewHeight(900, bitmap, toHeight)
                        }
                    }
                } else if (imageHeight >= 2048) {
                    // Reached only when the width is under 2048. Here toHeight holds the scaled
                    // width, and a narrow result is padded sideways.
                    val imageScale = 2048f / imageHeight
                    //压缩后的图片宽高
                    toHeight = imageWidth * imageScale

                    if (isLandscape) {
                        if (toHeight < 900f) {
                            generateNewImageByNewWidth(900, bitmap, toHeight)
                        }
                    } else {
                        if (toHeight < 562f) {
                            generateNewImageByNewWidth(562, bitmap, toHeight)
                        }
                    }
                }
            }

            //使图片能放在窗口中间
            if (imageWidth / imageHeight < getRadio()) {
                // Scales by the side that makes the image at least cover the window. Example:
                // window 270×432.4 and image 2048×900 (ratio above the window's), so k ≈ 0.48,
                // giving about 983×432. With exactly equal ratios, neither branch runs and the
                // pixel size stays.
                val k = previewWidth / imageWidth
                imageHeight *= k
                imageWidth = previewWidth
            } else if (imageWidth / imageHeight > getRadio()) {
                val k = previewHeight / imageHeight
                imageWidth *= k
                imageHeight = previewHeight
            }

            //------------------初始图片充满窗口时的大小--------------------
            startDstBitmapRect.set(0, 0, imageWidth.toInt(), imageHeight.toInt())

            // Keeps the placement that the flip already mirrored.
            if (isTransform) {
                rangeDstBitmapRect(dstBitmapRect, dstBitmapRect.left, dstBitmapRect.right, dstBitmapRect.top, dstBitmapRect.bottom)
                checkScaleRange()
            } else {
                //------------------图片相对于窗口的偏移量--------------------
                offsetX = (width - imageWidth) / 2
                offsetY = (height - imageHeight) / 2

                dstBitmapRect.set(startDstBitmapRect)
                dstBitmapRect.offset(offsetX.toInt(), offsetY.toInt())
            }
            invalidate()
        }
    }

    /**
     * Produces a white 2048×newHeight bitmap with the source stretched to 2048×toHeight and
     * centred vertically. The source is then replaced in bitmapReference, srcBitmapRect and the
     * image size fields.
     */
    private fun generateNewImageByNewHeight(newHeight: Int, bitmap: Bitmap, toHeight: Float) {
        val newBitmap = Bitmap.createBitmap(2048, newHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, newBitmap.width.toFloat(), newBitmap.height.toFloat(), paint)
        val top = (newHeight.toFloat() - toHeight) / 2
        canvas.drawBitmap(bitmap, null, RectF(0f, top, 2048f, top + toHeight), paint)
        bitmapReference = SoftReference(newBitmap)
        srcBitmapRect.set(0, 0, newBitmap.width, newBitmap.height)

        imageHeight = newHeight.toFloat()
        imageWidth = 2048f
    }

    /**
     * Same as the height variant, turned sideways. toHeight carries the scaled width and is
     * centred horizontally on a newWidth×2048 white canvas.
     */
    private fun generateNewImageByNewWidth(newWidth: Int, bitmap: Bitmap, toHeight: Float) {
        val newBitmap = Bitmap.createBitmap(newWidth, 2048, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, newBitmap.width.toFloat(), newBitmap.height.toFloat(), paint)
        val left = (newWidth.toFloat() - toHeight) / 2
        canvas.drawBitmap(bitmap, null, RectF(left, 0f, left + toHeight, 2048f), paint)
        bitmapReference = SoftReference(newBitmap)
        srcBitmapRect.set(0, 0, newBitmap.width, newBitmap.height)

        imageWidth = newWidth.toFloat()
        imageHeight = 2048f
    }

    /**
     * Width over height of the window: 0.6244444 in portrait and its reciprocal, about 1.6014, in
     * landscape.
     */
    private fun getRadio(): Float {
        return if (isLandscape) {
            1 / radio
        } else {
            radio
        }
    }

    /**
     * 上下翻转
     */
    fun transformVertical() {
        // Runs on the UI thread; setBitmap posts the layout part to run afterwards.
        post {
            getBitmap()?.let { myBitmap ->
                val newBitmap = FileUtils.flipImage(myBitmap, 1, -1, stagePreviewRect.centerX(), stagePreviewRect.centerY())
                if (isPoorMemory){
                    FileUtils.saveImage(newBitmap,imagePath)
                }
                bitmapReference = SoftReference(newBitmap)
                // Mirrors dstBitmapRect about the window's centre line so the placement matches
                // the flipped pixels. Example: centreY 500 turns top 300 and bottom 900 into top
                // 100 and bottom 700.
                val matrix = Matrix()
                matrix.postScale(1F, -1F, stagePreviewRect.centerX().toFloat(), stagePreviewRect.centerY().toFloat())
                val toMapRect = RectF(dstBitmapRect)

                matrix.mapRect(toMapRect)
                dstBitmapRect.set(
                    Rect().apply { toMapRect.roundOut(this) },
                )

                // Re-runs layout with isTransform true, keeping the mirrored rect instead of
                // re-centring.
                setBitmap(bitmapReference!!.get()!!, true)
            }
        }
    }

    /**
     * 左右翻转
     */
    fun transformHorizontal() {
        post {
            getBitmap()?.let { myBitmap ->
                val newBitmap = FileUtils.flipImage(myBitmap, -1, 1, stagePreviewRect.centerX(), stagePreviewRect.centerY())
                if (isPoorMemory){
                    FileUtils.saveImage(newBitmap,imagePath)
                }
                bitmapReference = SoftReference(newBitmap)
                val matrix = Matrix()
                // Mirrors about the window's vertical centre line, like the vertical flip does on
                // the other axis.
                matrix.postScale(-1F, 1F, stagePreviewRect.centerX().toFloat(), stagePreviewRect.centerY().toFloat())
                val toMapRect = RectF(dstBitmapRect)

                matrix.mapRect(toMapRect)
                dstBitmapRect.set(
                    Rect().apply { toMapRect.roundOut(this) },
                )

                setBitmap(bitmapReference!!.get()!!, true)
            }
        }
    }

    /**
     * 旋转 90°
     */
    fun transformRotate() {
        // Unlike the flips, this ends in setBitmap without isTransform, so the rotated image is
        // padded again if needed, re-fitted and re-centred.
        CMToolsThreadPoolUtil.post {
            getBitmap()?.let {
                val newBitmap = FileUtils.rotateImage(it, 90, stagePreviewRect.centerX(), stagePreviewRect.centerY())
                if (isPoorMemory){
                    FileUtils.saveImage(newBitmap,imagePath)
                }
                bitmapReference = SoftReference(newBitmap)
                setBitmap(bitmapReference!!.get()!!)
            }
        }
    }

    /**
     * 按当前缩放比例，将图片缩放至横屏 900*562 或者竖屏 562*900（宽 * 高）对应的尺寸
     */
    fun getFinalBitmap(): Bitmap? {
        // min scales the bitmap just enough to cover 900×562 in landscape or 562×900 in portrait,
        // and the zoom is applied on top. Example: portrait 2048×900 gives max(0.274, 1) = 1; at
        // zoom 1.5 the output is 3072×1350.
        return getBitmap()?.run {
            val bitmapWidth = width
            val bitmapHeight = height

            val min = if (isLandscape) {
                max(900f / bitmapWidth, 562f / bitmapHeight)
            } else {
                max(562f / bitmapWidth, 900f / bitmapHeight)
            }

            val computeScale = computeScale()

            val tagValue: Bitmap =
                FileUtils.scaleImage(this, (bitmapWidth * min * computeScale).toInt(), (bitmapHeight * min * computeScale).toInt())
            tagValue
        }
    }

    /**
     * 计算偏移量（单位：dp）
     */
    fun computeOffset(): PointF {
        // min maps the fitted image size to the same target box converted to pixels. The gap
        // between the window centre and the image centre is scaled by it and returned in dp. A
        // positive dx means the image centre lies left of the window centre.
        val min = max(
            ToolsSDKImageUtils.dp2px(context, if (isLandscape) 900f else 562f) / imageWidth,
            ToolsSDKImageUtils.dp2px(context, if (isLandscape) 562f else 900f) / imageHeight,
        )
        val dx = ToolsSDKImageUtils.px2dp(context, (stagePreviewRect.centerX() - dstBitmapRect.centerX()) * min)
        val dy = ToolsSDKImageUtils.px2dp(context, (stagePreviewRect.centerY() - dstBitmapRect.centerY()) * min)
        return PointF(dx.toFloat(), dy.toFloat())
    }

    /**
     * 计算缩放比例
     */
    fun computeScale(): Float {
        // Zoom relative to the fitted start width, for example 450 / 300 = 1.5. Both widths are
        // integers.
        return dstBitmapRect.width().toFloat() / startDstBitmapRect.width().toFloat()
    }

    /**
     * The path is stored before loading, so getBitmap can reload from it later. If loading yields
     * nothing, the view keeps its current bitmap.
     */
    fun setImagePath(imagePath: String?) {
        this.imagePath = imagePath
        FileUtils.getBitmapFromPath(context, imagePath)?.let {
            setBitmap(it)
        }
    }

    private fun getBitmap(): Bitmap? {
        // Reloads when there is no reference or it was cleared. Only a cleared existing reference
        // sets isPoorMemory; a first load does not.
        if (bitmapReference?.get() == null) {
            if (bitmapReference != null && imagePath != null) {
                isPoorMemory = true
            }
            FileUtils.getBitmapFromPath(context, imagePath)?.let {
                bitmapReference = SoftReference(it)
            }
        }
        return bitmapReference?.get()
    }
}
