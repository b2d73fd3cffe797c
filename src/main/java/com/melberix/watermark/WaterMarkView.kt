/*
 * A transparent overlay view that draws one or more lines of text as a watermark at an offset
 * (mDx, mDy), kept inside a band of its parent chosen by align. onMeasure records the parent's
 * size and on-screen position and fills in default band widths. Before each draw, initDxDy limits
 * that area to the visible screen, and the setters for the chosen align clamp the offset into it.
 * For align 1 and 3 the canvas can be turned 90° first. randomStart runs a background schedule
 * that posts a random reposition to the main thread at each interval, and release stops it;
 * touches are never consumed.
 */
package com.melberix.watermark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 水印
 */
class WaterMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * One paint serves both measuring and drawing, so any change to its size or typeface must be
     * followed by setTextWidthAndHeight, or the clamps use stale bounds.
     */
    private val mTextPaint: TextPaint = TextPaint()
    /**
     * mText holds the lines actually drawn; mBackUpText holds the full list given to setText, from
     * which random mode picks a single line.
     */
    private var mText: Array<String>? = arrayOf()
    private var mBackUpText: Array<String>? = arrayOf()
    private var mTextSize: Int = 12
    private var mTextBold: Boolean = false

    // 矩形左右的偏移
    private var mDx: Int = 0
    /**
     * Together with mDx this is the drawing anchor; whatever value is set here is clamped again in
     * onDraw before use.
     */
    private var mDy: Int = 0
    /**
     * Falls back to the display size in onMeasure while the parent still reports zero.
     */
    private var mParentWidth: Int = 0
    private var mParentHeight: Int = 0
    // 最大边距
    private var mMaxLeft: Int = 0
    /**
     * A band width of 0 means "use the default": onMeasure replaces it with one sixth of the
     * parent dimension, e.g. a 1080 px wide parent gives 180 px.
     */
    private var mMaxTop: Int = 0
    private var mMaxRight: Int = 0
    private var mMaxBottom: Int = 0

    private var mTextColor: Int = 0

    /**
     * Filled from getLocationOnScreen and can be negative when the parent starts off screen.
     */
    private var mParentX: Int = 0 //父容器的坐标
    private var mParentY: Int = 0

    private var isRandomText: Boolean = false
    private var isDanmuMode: Boolean = false
    private var isPause: Boolean = false
    /**
     * After setTextWidthAndHeight, textHeight is the sum of all line heights and textWidth is the
     * widest line; both are 0 for null or empty text.
     */
    private var textHeight: Int = 0
    private var textWidth: Int = 0
    /**
     * Display size in pixels, read once on first use.
     */
    private val screenWidth: Int by lazy { getWidth(context) }
    private val screenHeight: Int by lazy { getHeight(context) }
    /**
     * 1 = left band, 2 = top, 3 = right, 4 = bottom; any other value leaves the offsets unclamped.
     */
    private var align: Int = 1

    var needRotate = true

    private var location: IntArray = intArrayOf(0, 0)

    /**
     * Passing 0 lets the next onMeasure restore the one-sixth default.
     */
    fun setMaxLeft(mMaxLeft: Int) {
        this.mMaxLeft = mMaxLeft
        postInvalidate()
    }

    fun setMaxTop(mMaxTop: Int) {
        this.mMaxTop = mMaxTop
        postInvalidate()
    }

    fun setMaxRight(mMaxRight: Int) {
        this.mMaxRight = mMaxRight
        postInvalidate()
    }

    fun setMaxBottom(mMaxBottom: Int) {
        this.mMaxBottom = mMaxBottom
        postInvalidate()
    }

    init {
        initData(context, attrs)
    }

    private fun initData(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkView)
        val mTextStr = typedArray.getString(R.styleable.WaterMarkView_water_mark_text)
        if (null != mTextStr) {
            // Multi-line text is joined with "///" in the attribute, e.g. "a///b" becomes two
            // lines.
            mText = mTextStr.split("///").toTypedArray()
        }
        // The default is a light colour with a low alpha, so the mark stays faint.
        mTextColor = typedArray.getColor(
            R.styleable.WaterMarkView_water_mark_textColor,
            Color.parseColor("#33EFE9E9")
        )
        mTextSize = typedArray.getDimensionPixelSize(
            R.styleable.WaterMarkView_water_mark_textSize, dp2px(context, 10f)
        )
        mTextBold = typedArray.getBoolean(R.styleable.WaterMarkView_water_mark_textBold, false)
        mDx = typedArray.getDimensionPixelSize(R.styleable.WaterMarkView_water_mark_dx, 0)
        mDy = typedArray.getDimensionPixelSize(R.styleable.WaterMarkView_water_mark_dy, 0)
        align = typedArray.getInt(R.styleable.WaterMarkView_water_mark_align, 1)
        typedArray.recycle()
        // A transparent background keeps the content below visible.
        setBackgroundColor(0)
        initPaint()
        // Must run after initPaint, because the measured bounds depend on text size and typeface.
        setTextWidthAndHeight(mText)

    }

    private fun dp2px(context: Context, dpVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (dpVal * scale + 0.5f).toInt()
    }

    private fun initPaint() {
        mTextPaint.isAntiAlias = true
        mTextPaint.flags = Paint.ANTI_ALIAS_FLAG
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize.toFloat()
        mTextPaint.typeface = if (mTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * For example, lines measuring 100×20 and 80×18 give textWidth 100 and textHeight 38; line
     * spacing added by drawTexts is not included.
     */
    private fun setTextWidthAndHeight(mText: Array<String>?) {
        this.textWidth = 0
        this.textHeight = 0
        if (null == mText || mText.isEmpty()) {
            return
        }
        for (i in mText.indices) {
            val rect = Rect()
            mTextPaint.getTextBounds(mText[i], 0, mText[i].length, rect)
            this.textWidth = if (this.textWidth > rect.width()) {
                this.textWidth
            } else {
                rect.width()
            }
            this.textHeight += rect.height()
        }
    }

    fun setTextAlign(align: Int) {
        this.align = align
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The view has to sit inside a ViewGroup; otherwise this cast throws.
        val parent = parent as ViewGroup
        mParentWidth = parent.width
        mParentHeight = parent.height
        if (mParentWidth == 0) {
            mParentWidth = getWidth(parent.context)
        }
        if (mParentHeight == 0) {
            mParentHeight = getHeight(parent.context)
        }
        // Defaults only replace zeros, so values from the setters win. Once filled, they are not
        // recomputed when the parent later resizes.
        if (mMaxLeft == 0) {
            mMaxLeft = mParentWidth / 6
        }
        if (mMaxRight == 0) {
            mMaxRight = mParentWidth / 6
        }
        if (mMaxTop == 0) {
            mMaxTop = mParentHeight / 6
        }
        if (mMaxBottom == 0) {
            mMaxBottom = mParentHeight / 6
        }
        // The screen position lets initDxDy clip the usable area to the part of the parent that is
        // on screen.
        parent.getLocationOnScreen(location)
        mParentX = location[0]
        mParentY = location[1]
        Log.e("onMeasure", "mParentX=$mParentX,mParentY=$mParentY")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mText.isNullOrEmpty()) {
            //没有文字 不绘制
            return
        }
        val originW = measuredWidth
        val originH = measuredHeight
        // Before the first layout there is nothing to draw into.
        if (originW == 0 || originH == 0) {
            return
        }
        canvas.save()
        if (!isDanmuMode) {
            // Clamping on every draw pulls any out-of-range value from setDx, setDy or the random
            // schedule back into the band.
            initDxDy()
        }
        // Rotating about the anchor stacks the lines leftward from it and runs them downward, so
        // the rotated clamps use textHeight horizontally and textWidth vertically.
        if (needRotate && (align == 1 || align == 3)) {
            // 旋转角度
            canvas.rotate(90F, mDx.toFloat(), mDy.toFloat())
        }
        mText?.let {
            mTextPaint.let { textPaint ->
                drawTexts(
                    it, textPaint, canvas, mDx, mDy
                )
            }
        }
        canvas.restore()
    }

    /**
     * For example, a parent at x = -200 that is 1280 wide on a 1080 px screen keeps width 1080 and
     * startX -200. A parent at x = 300 and 1000 wide is cut to 780 with startX 0.
     */
    private fun initDxDy() {
        var startX = mParentX
        var startY = mParentY
        //水印父容器的宽度
        var _mParentWidth = mParentWidth
        var _mParentHeight = mParentHeight
        // (startX，startY) 是水印相对于自己容器的顶点坐标
        if (mParentX < 0) {
            //当前容器的X坐标 小于0
            _mParentWidth += mParentX
            if (_mParentWidth >= screenWidth) {
                _mParentWidth = screenWidth
            }
        } else {
            // mParentX >=0
            _mParentWidth =
                if (_mParentWidth >= (screenWidth - mParentX)) screenWidth - mParentX else _mParentWidth
            startX = 0
        }

        if (mParentY < 0) {

            _mParentHeight += mParentY
            if (_mParentHeight >= screenHeight) {
                _mParentHeight = screenHeight
            }
        } else {
            _mParentHeight =
                if (_mParentHeight >= (screenHeight - mParentY)) screenHeight - mParentY else _mParentHeight
            startY = 0
        }
        // Height comes before width here, matching the order of setWaterMarkRect's parameters.
        setWaterMarkRect(_mParentHeight, _mParentWidth, startX, startY)
    }

    /**
     *  通过移动dx和dy确定水印位置
     * @param startY Int 此时的坐标，（0，startY）相对于水印自己的容器顶点
     * @param startX Int
     * @param mParentHeight Int
     * @param mParentWidth Int
     */
    private fun setWaterMarkRect(
        mParentHeight: Int,
        mParentWidth: Int,
        startX: Int,
        startY: Int
    ) {
        when (align) {
            1 -> {
                if (needRotate) {
                    setRotationLeftX(mMaxLeft, startX)
                    setRotationDY(mParentHeight, startY)
                } else {
                    setLeftHorizonDx(mMaxLeft, startX)
                    setTopVerticalDy(mParentHeight, startY)
                }
            }
            2 -> {
                setLeftHorizonDx(mParentWidth, startX)
                setTopVerticalDy(mMaxTop, startY)

            }
            3 -> {
                if (needRotate) {
                    setRotationRightX(
                        mParentWidth - mMaxRight,
                        mMaxRight,
                        startX,
                        mParentWidth
                    )
                    setRotationDY(mParentHeight, startY)
                } else {
                    setRightHorizonDx(
                        mParentWidth - mMaxRight,
                        mParentWidth,
                        startX
                    )
                    setTopVerticalDy(mParentHeight, startY)
                }
            }
            4 -> {
                setLeftHorizonDx(mParentWidth, startX)
                setBottomVerticalDy(mParentHeight - mMaxBottom, mParentHeight, startY)
            }
        }
    }

    /**
     * Keeps the anchor x between textHeight and limit. With textHeight 40, limit 180 and startX 0,
     * mDx 20 becomes 50 and mDx 300 becomes 180.
     */
    private fun setRotationLeftX(limit: Int, startX: Int) {
        mDx = if (textHeight < limit) { //小于最大区域
            if (textHeight <= mDx + startX && mDx + startX <= limit) {
                mDx
            } else {
                if (mDx + startX >= textHeight) {
                    limit - startX
                } else {
                    textHeight - startX + 10
                }
            }
        } else {
            // 宽度大于限制
            textHeight - startX + 10
        }
    }


    /**
     * Keeps mDx + startX − textHeight between min and mParentWidth − textHeight. With width 1080,
     * min 900 and textHeight 40, mDx 500 becomes 940 and mDx 2000 becomes 1080.
     */
    private fun setRotationRightX(min: Int, maxRight: Int, startX: Int, mParentWidth: Int) {
        mDx = if (textHeight < maxRight) { //小于最大区域
            if (min <= mDx + startX - textHeight && mDx + startX - textHeight <= mParentWidth - textHeight) {
                mDx
            } else {
                if (mDx + startX - textHeight < min) {
                    min + textHeight - startX
                } else {
                    mParentWidth - startX
                }
            }
        } else {
            mParentWidth - startX
        }
    }


    /**
     * Keeps the rotated text, which runs textWidth downward, inside the height. Above the top it
     * moves to 10 px below the visible top; past the bottom it is pulled up so its end touches the
     * bottom.
     */
    private fun setRotationDY(mParentHeight: Int, startY: Int) {
        mDy = if (textWidth >= mParentHeight) {
            //底部拉不动了
            -startY + 10
        } else {
            if (mDy + startY >= 0) {
                if (mDy + startY + textWidth >= mParentHeight) {
                    mParentHeight - textWidth - startY
                } else {
                    mDy
                }
            } else {
                // 顶部拉不动了
                -startY + 10
            }
        }
    }

    /**
     * Align 2 and 4 also use this with the full parent width. Text wider than the area sits 10 px
     * in from the visible left edge.
     */
    private fun setLeftHorizonDx(mParentWidth: Int, startX: Int) {
        // mDx+startX 此时 dx相对于容器的顶点坐标
        // textWidth + 他自己容器的寬度 与最大宽度比较

        mDx = if (textWidth >= mParentWidth) {
            //宽度大于区域全屏
            // 宽度大于最大边距区域，左边到头了
            -startX + 10
        } else {
            //此时需要在一个区域内
            if (mDx + startX >= 0) {
                if (mDx + startX + textWidth >= mParentWidth) {
                    mParentWidth - textWidth - startX
                } else {
                    mDx
                }
            } else {
                // 左边拉不动了
                -startX + 10
            }
        }
    }

    /**
     * The too-wide test compares against the field mMaxRight rather than min or max, and pins such
     * text to the right edge.
     */
    private fun setRightHorizonDx(min: Int, max: Int, startX: Int) {
        //底框为X的宽度不够 这个不能用mParentWidth 是水印的容器宽度
        mDx = if (textWidth >= mMaxRight) {
            //大于最大边距区域 右边拉不动了
            max - textWidth - startX
        } else {
            if (mDx + startX < min) {
                //往屏幕中间拉的时候
                min - startX
            } else {
                if (mDx + startX + textWidth >= max) {
                    //往边界拉的时候
                    max - textWidth - startX
                } else {
                    mDx
                }
            }
        }
    }

    /**
     * With max 1920, min 1600, textHeight 60 and startY 0, mDy 100 becomes 1600 and mDy 1900
     * becomes 1860.
     */
    private fun setBottomVerticalDy(min: Int, max: Int, startY: Int) {
        // min is the top edge of the bottom band (height minus mMaxBottom). If the text is taller
        // than the band, it is pinned to the bottom.
        mDy = if (textHeight >= max - min) {
            //底部拉不动
            max - textHeight - startY
        } else {
            if (mDy + startY < min) {
                //往上走不能超出底部区域
                min - startY
            } else {
                if (mDy + startY + textHeight >= max) {
                    // 往下走不能超过
                    max - textHeight - startY
                } else {
                    mDy
                }
            }
        }
    }

    /**
     * Same rule as setRotationDY, but it uses textHeight, for text that is not rotated.
     */
    private fun setTopVerticalDy(mParentHeight: Int, startY: Int) {
        mDy = if (textHeight >= mParentHeight) {
            // 顶部一直拉不动
            -startY + 10
        } else {
            if (mDy + startY >= 0) {
                if (mDy + startY + textHeight >= mParentHeight) {
                    mParentHeight - textHeight - startY
                } else {
                    mDy
                }
            } else {
                // 顶部拉不动
                -startY + 10
            }
        }
    }

    /**
     * Line i gets baseline dy + (i+1)·offY + i·bottom. For ascent −28, descent 7, top −32, bottom
     * 8 and two lines: spaceHeight = (35 + 40)/2 = 37.5 and offY = 29.5, so the baselines are
     * dy+29.5 and dy+67.
     */
    private fun drawTexts(
        mText: Array<String>, mTextPaint: Paint, canvas: Canvas, dx: Int, dy: Int
    ) {
        val fontMetrics = mTextPaint.fontMetrics
        val top = fontMetrics.top//为基线到字体上边框的距离
        val bottom = fontMetrics.bottom//为基线到字体下边框的距离
        val spaceHeight =
            (fontMetrics.descent - fontMetrics.ascent + (bottom - top) * (mText.size - 1)) / 2
        val offY: Float = spaceHeight - bottom


        mText.forEachIndexed { index, s ->
            canvas.drawText(s, dx.toFloat(), dy + ((index + 1) * offY + index * bottom), mTextPaint)
        }
    }

    /**
     * Display pixels, used when the parent has no size yet and for screen clipping.
     */
    private fun getHeight(context: Context): Int {
        val dm = context.resources.displayMetrics
        return dm.heightPixels
    }

    private fun getWidth(context: Context): Int {
        val dm = context.resources.displayMetrics
        return dm.widthPixels
    }

    /**
     * In non-random mode a null array clears the text, and onDraw then draws nothing.
     */
    fun setText(mBackUpText: Array<String>?, isRandomText: Boolean) {
        this.mBackUpText = mBackUpText
        this.isRandomText = isRandomText

        if (isRandomText) {
            // 随机显示其中一条
            if (mBackUpText != null) {
                // A null array keeps the previous text; an empty one leaves no text, as below.
                this.mText = mBackUpText.randomOrNull()?.let { arrayOf(it) } ?: arrayOf()
            }
        } else {
            this.mText = mBackUpText
        }
        // The bounds always come from the full list, so the clamps allow for the largest line
        // whichever single line is drawn in random mode.
        setTextWidthAndHeight(mBackUpText)
        postInvalidate()
    }

    fun setTextColor(mTextColor: Int) {
        this.mTextColor = mTextColor
        mTextPaint.color = mTextColor
        postInvalidate()
    }

    fun setTextSize(mTextSize: Int) {
        this.mTextSize = mTextSize
        mTextPaint.textSize = mTextSize.toFloat()
        // The full list is measured in random mode for the same reason as in setText.
        setTextWidthAndHeight(if (isRandomText) mBackUpText else mText)
        postInvalidate()
    }

    fun setTextBold(mTextBold: Boolean) {
        this.mTextBold = mTextBold
        mTextPaint.typeface = if (mTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        setTextWidthAndHeight(if (isRandomText) mBackUpText else mText)
        postInvalidate()
    }

    /**
     * Takes effect only after onDraw clamps it into the current band.
     */
    fun setDx(mDx: Int) {
        this.mDx = mDx
        postInvalidate()
    }

    fun setDy(mDy: Int) {
        this.mDy = mDy
        postInvalidate()
    }

    /**
     * 随机布局
     */
    fun randomWaterMarkPosition() {
        // The bounds include the parent size, and values are 0 before the first measure. The new
        // align can move the mark into a different band on each call.
        mDx = (0..mParentWidth).random()
        mDy = (0..mParentHeight).random()
        align = (1..4).random()
        if (isRandomText) {
            mBackUpText?.let { backUp ->
                this.mText = backUp.randomOrNull()?.let {
                    arrayOf(it)
                } ?: arrayOf()
            }
        }
        postInvalidate()
    }

    private var mFuture: ScheduledFuture<*>? = null
    /**
     * This executor only does the timing; the work is posted to the main looper so that view state
     * is changed on the UI thread.
     */
    private var mExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var mHandler = Handler(Looper.getMainLooper())
    fun randomStart(
        needRotate: Boolean = true,
        intervalMillis: Long = 3 * 1000L
    ) {
        this.needRotate = needRotate
        isDanmuMode = false
        // Cancelling the earlier schedule leaves only one repositioning loop running.
        if (null != mFuture && !mFuture!!.isCancelled) {
            mFuture!!.cancel(true)
        }
        // An initial delay of 0 moves the mark at once. The fixed delay counts from the end of
        // each run, but the run only posts, so the interval is roughly intervalMillis.
        mFuture = mExecutor.scheduleWithFixedDelay(
            {
                mHandler.post {
                    // While isPause is set, ticks are skipped but the schedule keeps running.
                    if (!isPause) {
                        randomWaterMarkPosition()
                    }
                }
            },
            0,
            intervalMillis,
            TimeUnit.MILLISECONDS
        )

    }

    /**
     * After shutdown the executor rejects new tasks, so randomStart must not be called again on
     * this instance.
     */
    fun release() {
        if (null != mFuture && !mFuture!!.isCancelled) {
            mFuture!!.cancel(true)
        }
        mFuture = null
        mExecutor.shutdown()
        // Drops repositions that were posted but have not run yet.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Returning false means the view never takes touches, so they go to the views beneath it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    companion object
}
