/*
 * Custom view that draws a grid of note rows against time ticks, lets the user edit notes in it,
 * scrolls it, and animates a playback line over it. Rows live in sheetList: index 0 of each row is
 * a header whose noteType supplies colours, icon and note code, and note models follow from index
 * 1, each with a tick range and a rect in content coordinates that is computed when first needed.
 * onTouchEvent turns gestures into a touchMode (tap, drag, stretch, box select, scroll, left-bar
 * press, group press). Moves go through dragNoteModelList, which holds models lifted out of their
 * rows until a drop snaps them back to a row and tick. onDraw shifts the canvas by offsetMoveX and
 * offsetMoveY to draw grid, notes, shadows and the selection box, then undoes the horizontal shift
 * to draw the play line, tick labels and left bar on top.
 */
package com.melberix.midi.view.midiview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.OverScroller
import com.melberix.midi.R
import com.melberix.midi.getScalePixelsFloat
import com.melberix.midi.util.MidiConfigManager
import java.lang.ref.SoftReference

/**
 * Row rule used throughout: every row of sheetList must hold a header at index 0. Drawing, hit
 * testing and counting loops skip index 0, and read sheetList[row][0].noteType for row styling and
 * note codes.
 */
class MidiView : View {

    /**
     * Called whenever playback is stopped by a touch, by an edit or by the play animation reaching
     * its end; stopMidiPlayingProgressAnim does not call it itself.
     */
    var onPlayingAnimStopListener: OnPlayingAnimStopListener? = null

    companion object

    /**
     * Time of the last snow frame advance; 0 means unset. drawPlayProgress advances frames only
     * when at least 1000 / 52 ms have passed since this value, which is 19 ms in integer
     * arithmetic.
     */
    private var preSystemMillsForSnowGif = 0L
    private val backgroundColor = Color.parseColor("#FF3F1579")
    private val noteRectColor1 = Color.parseColor("#8146CC")
    private val noteRectClickColor1 = Color.parseColor("#A667F7")
    private val noteRectColor3 = Color.parseColor("#4B1B8C")
    private val noteRectShadowColor = Color.parseColor("#3E1773") //时域的阴影
    private val noteRectStretchShadowColor = Color.parseColor("#6F48A3") //伸缩的阴影
    private val multipleChoiceRectColor = Color.parseColor("#4D4ECFFF")
    private val multipleChoiceStrokeColor = Color.parseColor("#994AE5F7")
    private var multipleChoiceStrokeRectColor = Color.parseColor("#FFFFFF")
    private val emptyNoteRectStrokeColor = Color.parseColor("#A889DE")
    private val playProgressLineColor = Color.parseColor("#FFFFFF")
    private val playProgressShaderMatrix = Matrix()
    /**
     * Gesture state: -1 idle, 0 pressed without a decided gesture, 1 dragging, 2 stretching, 3 box
     * selecting, 4 multi-finger scrolling, 5 pressing the left bar, 6 pressed on a note of an
     * existing multi-selection. drawShadowRect and drawDecoration also branch on it.
     */
    private var touchMode = -1//拖动模式,点击和滑动（移动）
    private val backgroundRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val noteRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val emptyNoteRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val multipleChoicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val playProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * [row, column] into sheetList of the note under the press point, or of a note just added;
     * null when the press hit no note.
     */
    private var noteModelIndexLocation: Array<Int>? = null //编辑模型的行列位置
    val sheetList = mutableListOf<MutableList<NoteModel>>()//中间和右侧所有音符模型集合集合
    /**
     * Models currently lifted for a drag or stretch, or chosen by a box selection. A single drag
     * or stretch removes the model from its row while it is here, and notifyDragNoteRect or
     * notifyStretchNoteRect puts it back.
     */
    private var dragNoteModelList = mutableListOf<NoteModel>() //拖动模型集合
    private var itemRect = RectF()
    private var multipleChoiceRectF = RectF()  //多选模式框
    /**
     * Scratch rect reused by several drawing passes; its value only matters within one pass.
     */
    private var itemNoteRect = RectF() //滑动时实时更新的item,正在绘制音符的item
    /**
     * Rect of the note under the play line; only its size is used, by
     * generateActivatingRectBitmap.
     */
    private var activeItemNoteRect = RectF() //播放时高亮音符的区域
    /**
     * Row of the left bar currently pressed, drawn in the click colour; -1 when no row is pressed.
     */
    private var itemNoteClickStateIndex = -1 //状态框点击行 预置-1为无点击状态
    private var arcRectPath = Path() //弧度背景
    /**
     * Number of tick columns drawn per row; getTick also clamps its results to this value.
     */
    val maxTickCount: Int = 360
    /**
     * Last touch point in screen pixels, index 0 for x and 1 for y. Drag and scroll moves
     * overwrite it after each step, so in those modes it holds the previous move point. Box select
     * and stretch leave it at the down point.
     */
    private val preActionDownPoint = FloatArray(2) //记录点击位置 0：x 1：y
    /**
     * Pointer id from ACTION_DOWN; multi-finger scrolling only reacts when the event's action
     * pointer has this id.
     */
    private var preActionPointId = 0
    /**
     * Fades the selection stroke from opaque to fully transparent white in 200 ms.
     * startDragRectStrokeColorAnimator starts it and ACTION_DOWN cancels it.
     */
    private val noteRectDecorationAnim =
        ValueAnimator.ofArgb(Color.parseColor("#ffffffff"), Color.parseColor("#00ffffff"))
            .setDuration(200)
    /**
     * True while the tick label band is animating toward shown or toward hidden; showTickBg uses
     * these flags to ignore repeat requests in the same direction.
     */
    private var isTickBgShowing = false
    private var isTickBgHiding = false
    /**
     * Current alpha of the tick label band, from 0 to 255, written by the animator in showTickBg.
     */
    private var mTickBgAlpha = 0
    private var mAnimatorAlpha: ValueAnimator? = null
    private val mScroller: OverScroller
    private val mMaxFlintVelocity: Int
    private val mMinFlintVelocity: Int
    /**
     * Fixed slop in pixels for scrolling and edge auto-scroll, used instead of the system touch
     * slop. The horizontal gesture decision in onTouchEvent uses 10 px instead.
     */
    private val mTouchSlop = 2
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * Screen x of the play line; -1 means it is not drawn. It stays pinned at the pin point while
     * the grid scrolls during playback.
     */
    private var mPlayLineOffset = -1f
    /**
     * Horizontal shift added while the play line is pinned. It is negative and equal to how far
     * the play head has moved past the pin point.
     */
    private var mPlayMoveX = 0f //用于到最右边时再移动
    /**
     * Screen x of the play head, set by the play animator; null when not playing, which makes
     * drawPlayProgress draw nothing.
     */
    private var playProgressOffset: Float? = null
    private val mTickIndexBgPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#993F1579")
        }
    }
    private val mTickIndexTxtPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#33ffffff")
            textSize = dip2px(context, 14f)
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    }

    //点击空白处延时添加音符并进入伸缩模式
    private val playNoteRunnableForClick = Runnable {
        removeEmptyNoteModel()
        stopMidiPlayingProgressAnim()
        onPlayingAnimStopListener?.onAnimStopListener()
        // Offsets are 0 or negative, so subtracting them turns screen coordinates into content
        // coordinates.
        noteModelIndexLocation =
            addNoteRectWithPoint(
                preActionDownPoint[0] - offsetMoveX,
                preActionDownPoint[1] - offsetMoveY
            )
        noteModelIndexLocation?.let {
            // Reports the row header's note code, or 0 when the header has no noteType.
            onMidiNoteEventListener?.onNoteClickListener(sheetList[it[0]][0].noteType?.noteCode ?: 0)
        }
        touchMode = 2
    }


    // ==============控制==============
    private var isFling = false
    /**
     * Non-null while an edge auto-scroll runs; notifyAutoScroll only starts a new one when this is
     * null.
     */
    private var autoScrollToEdgeAnim: ValueAnimator? = null
    /**
     * Canvas translation from scrolling, normally 0 or negative. notifyScrollOffset clamps it
     * between measured size minus content size and 0.
     */
    private var offsetMoveX = 0f //拖动引起的偏移
    private var offsetMoveY = 0f
    /**
     * Content extent in pixels. drawBackground grows it on each draw and resetContentWH resets it.
     * Scroll clamping and fling bounds depend on it, so it stays 0 until the first draw.
     */
    var contentWidth = 0f
    var contentHeight = 0f
    private val isPad = MidiConfigManager.isPad()

    // ==============尺寸==============
    private val dp9 = dip2px(context, 9f)
    private val dp4 = dip2px(context, 4f)
    private val dp2 = dip2px(context, 2f)
    private val itemHeightDefault = dip2px(context, 32f) //行高度
    private val itemWidthDefault = dip2px(context, 36f) //列宽度
    private val noteTypeItemWidthDefault = dip2px(context, 28f)
    private val noteTypeSpaceDefault = dip2px(context, 3f) //左边按钮距离中间的距离
    private val itemDecorationDefault = dip2px(context, 1f) //item间的间隙
    /**
     * Pads use larger base sizes. All of these sizes are then multiplied by the scale in the
     * constructor.
     */
    private var noteTypeItemWidth = if (isPad) dip2px(context, 64f) else noteTypeItemWidthDefault //左列
    private var noteTypeSpace = if (isPad) dip2px(context, 4f) else noteTypeSpaceDefault
    private var itemHeight = if (isPad) dip2px(context, 56f) else itemHeightDefault
    private var itemWidth = if (isPad) dip2px(context, 64f) else itemWidthDefault
    private var itemDecorationWidth = if (isPad) dip2px(context, 1f) else itemDecorationDefault

    private var playProgressNoteLightBitmap: Bitmap
    private var playProgressNoteLightBitmapTopOffset: Float //音符高亮图片顶部偏移量
    private var playProgressSnowBitmapArraysReference: SoftReference<Array<Bitmap>>? = null //音符雪花图片数据集合,软引用
    private val playProgressShader: Shader

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Scale from getScalePixelsFloat; it stays 1 when there is no context.
        var scale = 1f
        if (context != null) {
            scale = getScalePixelsFloat(context)
        }
        if (isPad) {
            itemHeight *= scale
        } else {
            //行高不超过50dp，超过时按比例缩小所有尺寸
            var temp = dip2px(this.context, 50f)
            // Example on a phone: itemHeight 32dp and scale 2 give 64dp, above the 50dp cap. The
            // scale becomes 50/32 = 1.5625, so 36dp columns become 56.25dp and cells keep their
            // proportions. Below the cap, itemHeight is just multiplied by the scale.
            if (itemHeight * scale > temp) {
                scale = temp / itemHeight
            } else {
                temp = itemHeight * scale
            }
            itemHeight = temp
        }
        // Applied after the cap, so every dimension uses the final scale; on pads the scale has no
        // limit.
        noteTypeItemWidth *= scale
        itemWidth *= scale
        itemDecorationWidth *= scale
        noteTypeSpace *= scale
        backgroundRectPaint.style = Paint.Style.FILL
        noteRectPaint.style = Paint.Style.FILL
        emptyNoteRectPaint.style = Paint.Style.STROKE
        // Empty notes are outlined with dashes of 10 px drawn and 5 px skipped.
        emptyNoteRectPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 10f)
        emptyNoteRectPaint.color = emptyNoteRectStrokeColor
        emptyNoteRectPaint.strokeWidth = dp2
        // The two y values are equal, so the gradient varies only along x, over itemHeight pixels
        // starting at x 0. drawPlayProgress moves it each frame with a local matrix so it trails
        // the play line.
        playProgressShader = LinearGradient(
            0f,
            500f,
            itemHeight.toFloat(),
            500f,
            Color.parseColor("#00000000"),
            Color.parseColor("#33FFDE53"),
            Shader.TileMode.CLAMP
        )
        playProgressNoteLightBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.midi_note_light)
        // Half the height difference. Drawing the light bitmap at the row top minus this value
        // centres it on the row.
        playProgressNoteLightBitmapTopOffset =
            (playProgressNoteLightBitmap.height - itemHeight) / 2 //默认是居中
        initPlayProgressSnowBitmapArrays()
        // When the animated colour equals 0x00FFFFFF, the animator's end value, the selection list
        // is cleared and the stroke colour reset to opaque. This is how a selection disappears
        // after a drop or tap, and why the next selection is drawn solid.
        noteRectDecorationAnim.addUpdateListener {
            multipleChoiceStrokeRectColor = it.animatedValue as Int
            if (0xFFFFFF == multipleChoiceStrokeRectColor) {
                dragNoteModelList.clear()
                multipleChoiceStrokeRectColor = Color.parseColor("#ffffffff")
            }
            invalidate()
        }
        // The OverScroller drives both flings and smoothScrollBy; computeScroll reads it back.
        mScroller = OverScroller(context)
        mMaxFlintVelocity = ViewConfiguration.get(this.context).scaledMaximumFlingVelocity
        mMinFlintVelocity = ViewConfiguration.get(this.context).scaledMinimumFlingVelocity
    }

    /**
     * Decodes the 22 snow frames, indices 0 to 21 in the order drawn. They are held through a
     * SoftReference so the garbage collector may drop them under memory pressure; drawPlayProgress
     * calls this again when the reference comes back empty.
     */
    private fun initPlayProgressSnowBitmapArrays() {
        val temp = arrayOf(
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00000),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00001),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00002),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00003),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00004),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00005),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00006),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00007),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00008),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00009),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00010),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00011),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00012),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00013),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00014),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00015),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00016),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00017),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00018),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00019),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00020),
            BitmapFactory.decodeResource(resources, R.mipmap.midi_loop_00021)
        )
        playProgressSnowBitmapArraysReference = SoftReference<Array<Bitmap>>(temp)
    }

    /****************移动相关start******************************/

    //外部调用
    fun getOffsetMoveX() = -offsetMoveX
    /**
     * Animates the offsets from their current values to x and y over 250 ms. x and y use the
     * offset sign, so 0 is the start and negative values scroll right or down. notifyScrollOffset
     * clamps each step. The local animator shadows the mAnimatorAlpha field, so the tick band
     * animation is not affected.
     */
    fun smoothScrollTo(x: Float, y: Float) {
        val startX = offsetMoveX
        val endX = x
        val dx = endX - startX
        val startY = offsetMoveY
        val endY = y
        val dy = endY - startY
        val mAnimatorAlpha = ValueAnimator.ofFloat(0f, 1f)
        mAnimatorAlpha.duration = 250
        mAnimatorAlpha.addUpdateListener {
            val fraction = it.animatedValue as Float
            offsetMoveX = startX + dx * fraction
            offsetMoveY = startY + dy * fraction
            notifyScrollOffset()
        }
        mAnimatorAlpha.start()
    }

    /**
     * Moves the offsets by dx and dy at once. The scroller is started too, but with isFling false
     * computeScroll does not copy its position back, so it only keeps notifyScrollOffset running
     * while the scroller is active.
     */
    fun smoothScrollBy(dx: Int, dy: Int) {
        isFling = false
        mScroller.startScroll(
            (-offsetMoveX).toInt(),
            (-offsetMoveY).toInt(),
            -dx,
            -dy
        )
        offsetMoveX += dx
        offsetMoveY += dy
        notifyScrollOffset()
    }

    /**
     * Called by the framework while drawing. During a fling the scroller works in positive scroll
     * distances, so its position is negated into the offsets. The invalidate inside
     * notifyScrollOffset keeps this running until the scroller finishes.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (isFling) {
                offsetMoveX = -mScroller.currX.toFloat()
                offsetMoveY = -mScroller.currY.toFloat()
            }
            notifyScrollOffset()
        }
    }

    /**
     * Clamps the offsets, then notifies and redraws. Example: measuredHeight 1000, contentHeight
     * 1500 and offsetMoveY -700 give 1000 + 700 = 1700 > 1500, so offsetMoveY becomes -500 and the
     * last row's bottom sits at the view bottom. Content shorter than the view pins the offset at
     * 0.
     */
    private fun notifyScrollOffset() {
        if (offsetMoveY > 0) {
            offsetMoveY = 0f
        } else if (measuredHeight > contentHeight) {
            offsetMoveY = 0f
        } else if (contentHeight > 0 && measuredHeight - offsetMoveY > contentHeight) {
            offsetMoveY = measuredHeight - contentHeight
        }

        //限制x与控制结束
        if (offsetMoveX > 0) {
            offsetMoveX = 0f
        } else if (measuredWidth > contentWidth) {
            offsetMoveX = 0f
        } else if (contentWidth > 0 && measuredWidth - offsetMoveX > contentWidth) {
            offsetMoveX = measuredWidth - contentWidth
        }
        // The listener receives positive scroll distances, after clamping.
        onScrollListener?.onScrollListener(-offsetMoveX, -offsetMoveY)
        invalidate()
    }

    /**
     * With the default true, offsetX is replaced by -dp4, so the result is always 0. With false it
     * is calcNodeStartX minus offsetMoveX, floored at 0.
     */
    fun calcPlayLineX(hasNoDrawPlayLine: Boolean = true): Float {
        var offsetX = calcNodeStartX() - offsetMoveX
        if (hasNoDrawPlayLine) {
            offsetX = -dp4
        }
        return if (offsetX < 0) 0f else offsetX
    }

    /**
     * Content x where the tick columns begin, past the padding, the left bar and its gap. Playback
     * and getMinDx use it as the left limit.
     */
    fun calcNodeStartX(): Float {
        return paddingLeft + noteTypeItemWidth + noteTypeSpace
    }

    //获取一个滑动时产生的活动动画绘制图片
    private fun generateActivatingRectBitmap(rect: RectF, backgroundColor: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = backgroundColor
        paint.setShadowLayer(dp4, 0f, 0f, backgroundColor)
        val outBitmap = Bitmap.createBitmap(
            (2f * (rect.width() + dp4)).toInt(),
            (2f * (rect.height() + dp4)).toInt(),
            Bitmap.Config.ARGB_8888
        )
        outBitmap!!.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(outBitmap)
        canvas.drawRoundRect(dp4, dp4, dp4 + rect.width(), dp4 + rect.height(), dp2, dp2, paint)
        return outBitmap
    }

    /*************************滑动相关 end********************************/

    /*************************主体布局 start********************************/
    override fun onDraw(canvas: Canvas) {
        canvas?.drawColor(backgroundColor)
        canvas?.translate(offsetMoveX, offsetMoveY)
        drawBackground(canvas)
        drawFloatingRect(canvas) //绘制 模型数据 模型阴影 多选框
        drawDecoration(canvas) //绘制 多选框以及点击音符 此处是选择框
        canvas?.translate(-offsetMoveX, 0f)
        drawPlayProgress(canvas) //绘制 播放线 和 最下面的音符播放高亮
        drawTickIndex(canvas)
        drawLeftNoteTypeBar(canvas) //有覆盖 最后
    }

    //绘制time标识(顶部)
    private fun drawTickIndex(canvas: Canvas?) {
        canvas?.apply {
            var left = paddingLeft.toFloat() + noteTypeItemWidth
            val top = paddingTop.toFloat() - offsetMoveY
            val bottom = paddingTop.toFloat() + dip2px(context, 40f) - offsetMoveY
            // Start and end share the same x, so the gradient fades from top to bottom.
            val mGradient: Shader = LinearGradient(
                left, top,
                paddingLeft + noteTypeItemWidth, bottom,
                Color.parseColor("#993F1579"),
                Color.parseColor("#003F1579"),
                Shader.TileMode.CLAMP
            )
            mTickIndexBgPaint.shader = mGradient
            mTickIndexBgPaint.alpha = mTickBgAlpha
            // The right edge uses the larger of the two view dimensions minus the right padding.
            drawRect(
                left, top, Math.max(
                    measuredWidth,
                    measuredHeight
                ).toFloat() - paddingRight.toFloat(), bottom, mTickIndexBgPaint
            )


            // left advances one column per tick, so at tickIndex 8 it sits 8 columns past the left
            // bar. Labels are drawn every 8 ticks (8, 16, ...). With centred alignment, an x of
            // recordBaseline minus half the text width puts the text's right edge at
            // recordBaseline, just inside that column. Adding offsetMoveX makes the labels follow
            // horizontal scroll.
            for (tickIndex in 1..maxTickCount) {
                left += itemWidth + itemDecorationWidth
                if (tickIndex % 8 == 0) {
                    val textTickIndex = tickIndex.toString()
                    val tickTextWidth = mTickIndexTxtPaint.measureText(textTickIndex)
                    val fontMetrics = mTickIndexTxtPaint.fontMetrics
                    val recordBaseline = left - dp4 - itemDecorationWidth
                    // Labels are placed from dp4 below the top and shifted by -offsetMoveY, so
                    // they stay on the band whatever the vertical scroll.
                    val tickBaseline = dp4
                    val tickTextHeight = fontMetrics.run { this.bottom - this.top + this.leading }
                    drawText(
                        textTickIndex,
                        recordBaseline - tickTextWidth / 2 + offsetMoveX,
                        tickBaseline - offsetMoveY + tickTextHeight / 2,
                        mTickIndexTxtPaint
                    )
                }
            }
        }
    }

    //显示/隐藏 time标识背景
    private fun showTickBg(isShow: Boolean) {
        if (isTickBgShowing && isShow) {
            return
        }

        if (isShow && mTickBgAlpha == 255) return
        if ((isTickBgHiding && !isShow) || (!isShow && mTickBgAlpha == 0)) {
            return
        }

        mAnimatorAlpha?.cancel()
        mAnimatorAlpha = null
        mAnimatorAlpha = ValueAnimator.ofInt(mTickBgAlpha, if (isShow) 255 else 0)
        mAnimatorAlpha?.duration = 200
        val finalAlpha = if (isShow) 255 else 0
        mAnimatorAlpha?.addUpdateListener { valueAnimator ->
            mTickBgAlpha = ((valueAnimator.animatedValue as? Int) ?: finalAlpha).also { tempAlpha ->
                if (tempAlpha == finalAlpha) {
                    isTickBgShowing = false
                    isTickBgHiding = false
                }
            }

            invalidate()
        }
        mAnimatorAlpha?.start()
        // Set after start, so the flags describe the direction currently running.
        isTickBgShowing = isShow
        isTickBgHiding = !isShow
    }


    //绘制播放线
    private fun drawPlayProgress(canvas: Canvas?) {
        if (canvas == null || playProgressOffset == null || mPlayLineOffset == -1f) {
            return
        }
        val playLineX = playProgressOffset!! - offsetMoveX + mPlayMoveX
        val currentTimeMillis = System.currentTimeMillis()
        if (preSystemMillsForSnowGif == 0L) {
            preSystemMillsForSnowGif = currentTimeMillis
        }
        // True at most once per 19 ms, the frame pace of the snow animation.
        val isOneFrameTime = currentTimeMillis - preSystemMillsForSnowGif >= 1000 / 52
        if (isOneFrameTime) {
            preSystemMillsForSnowGif = currentTimeMillis
        }
        // Header entries at index 0 and empty notes are skipped; each remaining note is checked
        // against the play head.
        sheetList.forEachIndexed { bgIndex, it ->
            it.forEachIndexed { noteIndex, noteModel ->
                if (noteIndex == 0) {
                    return@forEachIndexed
                }
                if (noteModel.isEmpty()) {
                    return@forEachIndexed
                }
                noteModel.rect?.run {
                    if (playLineX in left..right) {
                        activeItemNoteRect.set(
                            left + offsetMoveX - mPlayMoveX, top,
                            right + offsetMoveX - mPlayMoveX, bottom
                        )
                        // The glow bitmap is built once per note and kept through a SoftReference.
                        // Drops and stretches clear it, so a note whose width changed gets a new
                        // one.
                        if (noteModel.cacheBitmap?.get() == null) {
                            noteModel.cacheBitmap = SoftReference<Bitmap>(
                                generateActivatingRectBitmap(
                                    activeItemNoteRect,
                                    sheetList[bgIndex][0].noteType!!.activatingRectColor
                                )
                            )
                        }
                        if (noteModel.cacheBitmap?.get() != null) {
                            // Content left plus offsetMoveX gives screen x, because the canvas is
                            // not shifted horizontally here; minus dp4 undoes the bitmap's margin.
                            canvas.drawBitmap(
                                noteModel.cacheBitmap!!.get()!!,
                                left + offsetMoveX - dp4,
                                top - dp4,
                                null
                            )
                        }
                        canvas.drawBitmap(
                            playProgressNoteLightBitmap,
                            mPlayLineOffset + dp2 - 1,
                            top - playProgressNoteLightBitmapTopOffset,
                            playProgressPaint
                        )
                        // Snow state per note: -2 idle, -1 armed, 0 to 21 frame index. A note
                        // under the play head is armed on a frame tick, and the increment below
                        // takes it to frame 0 in the same pass.
                        if (isOneFrameTime && noteModel.snowAnimPNGCurrentIndex == -2) {
                            noteModel.snowAnimPNGCurrentIndex = -1
                        }
                    } else {
                        // Once the play head has left, the current loop is allowed to finish.
                        // Example: index 20 outside the head becomes 21 and is drawn; on the next
                        // pass 21 becomes -2, which the increment below skips, so nothing more is
                        // drawn.
                        if (noteModel.snowAnimPNGCurrentIndex == 21) {
                            noteModel.snowAnimPNGCurrentIndex = -2
                        }
                    }
                    if (isOneFrameTime) {
                        if (noteModel.snowAnimPNGCurrentIndex >= -1) {
                            noteModel.snowAnimPNGCurrentIndex++
                        }
                    }
                    // Under the play head the frames wrap from 21 back to 0.
                    if (noteModel.snowAnimPNGCurrentIndex >= 22) {
                        noteModel.snowAnimPNGCurrentIndex = 0
                    }
                    if (noteModel.snowAnimPNGCurrentIndex in 0..21) {
                        // Reloads the frames if the soft reference was cleared.
                        if (playProgressSnowBitmapArraysReference?.get() == null) {
                            initPlayProgressSnowBitmapArrays()
                        }
                        val tempBitmap =
                            playProgressSnowBitmapArraysReference?.get()?.get(noteModel.snowAnimPNGCurrentIndex)
                        if (tempBitmap != null) {
                            canvas.drawBitmap(
                                tempBitmap,
                                mPlayLineOffset + dp4,
                                top,
                                bitmapPaint
                            )
                        }
                    }
                }
            }
        }
        // The play line runs from content y 0 to the content bottom minus the bottom padding, at
        // screen x mPlayLineOffset.
        playProgressPaint.strokeWidth = dp4
        playProgressPaint.color = playProgressLineColor
        playProgressPaint.style = Paint.Style.STROKE
        canvas.drawLine(
            mPlayLineOffset,
            0f,
            mPlayLineOffset,
            contentHeight - paddingBottom,
            playProgressPaint
        ) //播放线
        //播放线拖影
        playProgressPaint.style = Paint.Style.FILL
        // setTranslate replaces the whole matrix read just before, so the shader's local matrix
        // ends up as a plain translation that starts the gradient one item width left of the line.
        playProgressShader.getLocalMatrix(playProgressShaderMatrix)
        playProgressShaderMatrix.setTranslate(mPlayLineOffset - itemWidth, 0f)
        playProgressShader.setLocalMatrix(playProgressShaderMatrix)
        playProgressPaint.shader = playProgressShader
        // The trail is a strip noteTypeSpace wide, right next to the line on its left.
        canvas.drawRect(
            mPlayLineOffset - noteTypeSpace,
            0f,
            mPlayLineOffset,
            contentHeight - paddingBottom,
            playProgressPaint
        )
        // The shader is removed so the light bitmap, drawn with this paint on the next frame, is
        // not tinted by it.
        playProgressPaint.shader = null
    }

    //左侧状态框 优化动画覆盖
    private fun drawLeftNoteTypeBar(canvas: Canvas?) {
        canvas ?: return
        //绘制初始化
        val rectLeft = paddingLeft.toFloat()
        var rectTop = paddingTop.toFloat()
        val corner = 2f
        //左侧竖排状态框初始化
        repeat(sheetList.size) {
            arcRectPath.reset()
            arcRectPath.moveTo(rectLeft, rectTop)
            arcRectPath.lineTo(rectLeft + noteTypeItemWidth, rectTop)
            // The first arc sweeps 90 degrees from 270 inside a top-right corner box 2 *
            // itemDecorationWidth square. The second arc sweeps from 0 for the bottom-right
            // corner.
            arcRectPath.arcTo(
                rectLeft + noteTypeItemWidth - itemDecorationWidth * corner, rectTop,
                rectLeft + noteTypeItemWidth, rectTop + itemDecorationWidth * corner,
                270f, 90f, false
            )
            arcRectPath.lineTo(rectLeft + noteTypeItemWidth, rectTop + itemHeight)
            arcRectPath.arcTo(
                rectLeft + noteTypeItemWidth - itemDecorationWidth * corner,
                rectTop + itemHeight - itemDecorationWidth * corner,
                rectLeft + noteTypeItemWidth, rectTop + itemHeight,
                0f, 90f, false
            )
            arcRectPath.lineTo(rectLeft, rectTop + itemHeight)
            arcRectPath.lineTo(rectLeft, rectTop)
            backgroundRectPaint.color =
                if (itemNoteClickStateIndex == it) noteRectClickColor1 else noteRectColor1
            canvas.drawPath(arcRectPath, backgroundRectPaint)
            backgroundRectPaint.color = backgroundColor
            canvas.drawRect(
                rectLeft, (rectTop + itemHeight),
                rectLeft + noteTypeItemWidth, rectTop + itemHeight + itemDecorationWidth, backgroundRectPaint
            )
            val tempImg = sheetList[it][0].noteType?.bitmap
            if (tempImg != null) {
                canvas.drawBitmap(
                    tempImg, rectLeft + (noteTypeItemWidth - tempImg.width) / 2,
                    rectTop + (itemHeight - tempImg.height) / 2, bitmapPaint
                )
            }
            rectTop += (itemHeight + itemDecorationWidth)
        }
    }

    //判断item是否能在canvas内被绘制
    private fun isInDrawRound(rect: RectF): Boolean {
        return (rect.left < measuredWidth - offsetMoveX
                && 0f - offsetMoveX < rect.right
                && rect.top < measuredHeight - offsetMoveY
                && 0f - offsetMoveY < rect.bottom)
    }

    //绘制背景格子与小节分隔线
    private fun drawBackground(canvas: Canvas?) {
        canvas ?: return
        var rectLeft = paddingLeft.toFloat()
        var rectTop = paddingTop.toFloat()
        if (sheetList.size > 0) {
            repeat(sheetList.size) {
                if (maxTickCount >= 0) {
                    for (tickIndex in 0..maxTickCount) {
                        if (tickIndex > 0) {
                            if (sheetList[it].size > 0) {
                                this.backgroundRectPaint.color =
                                    sheetList[it][0].noteType?.backgroundColor ?: noteRectColor3
                            }
                            itemRect.set(rectLeft, rectTop, rectLeft + itemWidth, rectTop + itemHeight)
                            if (isInDrawRound(itemRect)) {
                                canvas.drawRect(itemRect, this.backgroundRectPaint)
                            }
                        }
                        rectLeft += (if (tickIndex == 0) noteTypeItemWidth else itemWidth) + if (tickIndex == 0) noteTypeSpace else itemDecorationWidth
                        if (tickIndex == maxTickCount) {
                            break
                        }
                    }
                }
                //初始化内容宽度与高度
                if (contentWidth < rectLeft) {
                    contentWidth = rectLeft + paddingRight
                }
                //下移
                rectTop += (itemHeight + itemDecorationWidth)
                rectLeft = paddingLeft.toFloat()
            }
        }

        if (contentHeight < rectTop) {
            contentHeight = rectTop + paddingBottom
        }

        // Bar lines: at tickIndex 9, 17, 25 and so on, rectLeft is the start of that cell. A line
        // three decoration widths wide is centred on the gap after every 8th column and spans the
        // visible height, from -offsetMoveY to measuredHeight - offsetMoveY.
        repeat(sheetList.size) {
            if (maxTickCount >= 0) {
                for (tickIndex in 0..maxTickCount) {
                    if (tickIndex > 1 && (tickIndex - 1) % 8 == 0) {
                        itemRect.set(
                            rectLeft - itemDecorationWidth * 1.5f,
                            -offsetMoveY,
                            rectLeft + itemDecorationWidth * 1.5f,
                            measuredHeight - offsetMoveY
                        )
                        this.backgroundRectPaint.color = backgroundColor
                        if (isInDrawRound(itemRect)) {
                            canvas.drawRect(itemRect, this.backgroundRectPaint)
                        }
                    }
                    rectLeft += (if (tickIndex == 0) noteTypeItemWidth else itemWidth) + if (tickIndex == 0) noteTypeSpace else itemDecorationWidth
                    if (tickIndex == maxTickCount) {
                        break
                    }
                }
            }
            rectLeft = paddingLeft.toFloat()
        }
    }

    /**
     * 绘制拖动模型 阴影 多选框
     * 顺序 ：阴影 -》 非多选框-----》》》多选框
     */
    private fun drawFloatingRect(canvas: Canvas?) {
        canvas ?: return
        drawShadowRect(canvas)
        dragVisibleNoteRect(canvas)
        drawDragRect(canvas)
    }

    // 计算底部半透明的阴影,重点在“伸缩”，“拖放”，“多选拖动”模型
    // dragNoteModelList 为所有拖动模型的集合
    private fun drawShadowRect(canvas: Canvas) {
        clearAllNoteRectsInVisibleState()
        dragNoteModelList.forEach {
            val noteModelRect = it.rect ?: RectF()
            itemNoteRect.set(noteModelRect)
            val floatingRectCenterY = itemNoteRect.top + itemHeight / 2
            val floatingRectLeft = itemNoteRect.left
            val floatingRectCenterRight = floatingRectLeft + this.itemWidth * 3f / 4f
            val tickStart = getTick(floatingRectCenterRight)
            var tickEnd: Int
            // Example with itemWidth 40 and no gap: a left edge at 100 gives getTick(130) = 130 /
            // 40 truncated to 3, minus 1, so tick 2.
            if (touchMode == 1) {
                tickEnd = tickStart + it.tickEnd - it.tickStart
            } else {
                val tempNewTick = getTick(itemNoteRect.right + this.itemWidth * 3f / 4f)
                tickEnd = tempNewTick
            }
            val rectLeft = getNoteModelLeft(tickStart) //拖动后左
            val rectTop = getNoteModelTop(getNoteTypeIndex(floatingRectCenterY))
            // The target row if the centre falls on an existing row; otherwise an empty list, so
            // no note is hidden.
            val sheet =
                if (sheetList.size > getNoteTypeIndex(floatingRectCenterY) && getNoteTypeIndex(
                        floatingRectCenterY
                    ) >= 0
                ) {
                    sheetList[if (sheetList.size > getNoteTypeIndex(floatingRectCenterY)) getNoteTypeIndex(
                        floatingRectCenterY
                    ) else 0]  //所在行与改变行有交集
                } else {
                    mutableListOf<NoteModel>()
                }
            // Nothing is drawn or hidden while idle or for an empty model.
            if (touchMode == -1 || it.isEmpty()) {
                return@forEach
            }
            if (touchMode == 1) { //拖动时-------------------------------
                backgroundRectPaint.color = noteRectShadowColor
                // Drag shadow: snapped left edge and row, width from the model's tick count, inset
                // by one decoration width on the right and bottom.
                itemRect.set(
                    rectLeft, rectTop,
                    getNoteModelRight(it, rectLeft) - itemDecorationWidth, getNoteModelBottom(
                        rectTop
                    ) - itemDecorationWidth
                )

                if (isInDrawRound(itemRect)) {
                    canvas.drawRoundRect(itemRect, dp2, dp2, backgroundRectPaint)
                }

            } else if (touchMode == 2) { //伸缩时-------------------------------
                backgroundRectPaint.color = noteRectStretchShadowColor
                // The stretch shadow runs from the snapped left edge to the left edge of tickEnd.
                itemRect.set(
                    rectLeft, rectTop - itemDecorationWidth,
                    getNoteModelLeft(tickEnd) - itemDecorationWidth, rectTop + itemHeight - itemDecorationWidth
                )
                if (isInDrawRound(itemRect)) {
                    canvas.drawRect(itemRect, backgroundRectPaint)
                }
            }
            //初始化 计算哪些是透明的
            sheet.forEach {
                val modelRect = it.rect
                if (modelRect != null && (modelRect.contains(itemRect) || RectF.intersects(
                        itemRect,
                        modelRect
                    ))
                ) {
                    it.inVisible = true
                    return@forEach
                }
            }
        }
    }

    /**
     * Draws the resting notes: every non-header note not marked inVisible. Rects that are missing
     * are computed here through updateRect. Empty notes get the dashed outline; the others are
     * filled with their row header's rectColor.
     */
    private fun dragVisibleNoteRect(canvas: Canvas) {
        sheetList.forEachIndexed { index, line ->
            if (sheetList[index].size > 1) {
                sheetList[index].forEachIndexed { ind, noteModel ->
                    if (ind > 0) {
                        if (noteModel.inVisible) {
                            return@forEachIndexed
                        }
                        if (noteModel.rect == null) {
                            updateRect(noteModel, noteModel.tickStart, noteModel.tickEnd, index)
                        }
                        itemNoteRect.set(noteModel.rect ?: RectF())
                        if (noteModel.isEmpty()) {
                            if (isInDrawRound(itemNoteRect)) {
                                canvas.drawRoundRect(
                                    itemNoteRect,
                                    dp2,
                                    dp2,
                                    emptyNoteRectPaint
                                )
                            }
                        } else {
                            noteRectPaint.color = sheetList[index][0].noteType!!.rectColor
                            if (isInDrawRound(itemNoteRect)) {
                                canvas.drawRoundRect(itemNoteRect, dp2, dp2, noteRectPaint)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 拖动 阴影 多选框
     */
    private fun drawDragRect(canvas: Canvas) {
        dragNoteModelList.forEach {
            val noteModelRect = it.rect ?: RectF()
            itemNoteRect.set(noteModelRect)
            val newLineIndex =
                getNoteTypeIndex(itemNoteRect.top + itemHeight / 2) //点击按下时的拖动属于第几行
            if (it.isEmpty()) { //计算新范围，移动音符-----空
                itemNoteRect.set(
                    itemNoteRect.left,
                    itemNoteRect.top,
                    itemNoteRect.right,
                    itemNoteRect.bottom
                )
                if (isInDrawRound(itemNoteRect)) {
                    canvas.drawRoundRect(itemNoteRect, dp2, dp2, emptyNoteRectPaint)
                }

                return@forEach
            }
            // The fill uses the model's own noteType, copied from its origin row when lifted, and
            // otherwise the colour of the row under it. Past the last row the paint keeps its
            // previous colour.
            if (sheetList.size > newLineIndex) {
                noteRectPaint.color = it.noteType?.rectColor ?: sheetList[newLineIndex][0].noteType!!.rectColor
            }

            if (isInDrawRound(itemNoteRect)) {
                canvas.drawRoundRect(itemNoteRect, dp2, dp2, noteRectPaint)
            }
            multipleChoicePaint.color = multipleChoiceStrokeRectColor
            multipleChoicePaint.style = Paint.Style.STROKE //描边
            multipleChoicePaint.strokeWidth = dp2
            itemNoteRect.set(
                itemNoteRect.left,
                itemNoteRect.top,
                itemNoteRect.right,
                itemNoteRect.bottom
            )
            if (isInDrawRound(itemNoteRect)) {
                canvas.drawRoundRect(itemNoteRect, dp2, dp2, multipleChoicePaint)
            }
        }
    }

    /**
     * 绘制修饰
     */
    private fun drawDecoration(canvas: Canvas?) {
        canvas ?: return
        if (touchMode != 3) {
            return
        }
        if (multipleChoiceRectF.left == 0f && multipleChoiceRectF.right == 0f) {
            return
        }
        //绘制区域
        multipleChoicePaint.color = multipleChoiceRectColor
        multipleChoicePaint.style = Paint.Style.FILL_AND_STROKE//多选框内部填充
        if (isInDrawRound(multipleChoiceRectF)) {
            canvas.drawRoundRect(multipleChoiceRectF, dp4, dp4, multipleChoicePaint)
        }
        //绘制框边
        multipleChoicePaint.color = multipleChoiceStrokeColor
        multipleChoicePaint.style = Paint.Style.STROKE //描边
        multipleChoicePaint.strokeWidth = dp2
        itemRect.set(
            multipleChoiceRectF.left - itemDecorationWidth,
            multipleChoiceRectF.top - itemDecorationWidth,
            multipleChoiceRectF.right + itemDecorationWidth,
            multipleChoiceRectF.bottom + itemDecorationWidth
        )
        if (isInDrawRound(itemRect)) {
            canvas.drawRoundRect(
                itemRect,
                dp4,
                dp4, multipleChoicePaint
            )
        }

    }

    /************************核心功能 start*******************************/
    /**
     * 根据点击坐标查找所在音符组 返回（r,c）
     */
    private fun findNoteRectWithPoint(x: Float, y: Float): Array<Int>? {
        val newLineIndex = getNoteTypeIndex(y)
        if (newLineIndex < 0 || newLineIndex >= sheetList.size) {
            return null
        }
        sheetList[newLineIndex].forEachIndexed { index, noteModel ->
            if (index > 0) {
                if (noteModel.rect == null) {
                    updateRect(noteModel, noteModel.tickStart, noteModel.tickEnd, newLineIndex)
                }
                noteModel.rect?.let {
                    if (it.left <= x && it.top <= y && it.right >= x && it.bottom >= y) {
                        return arrayOf(newLineIndex, index)
                    }
                }
            }
        }
        return null
    }

    //删除音符组
    private fun deleteNoteRectWithIndex(r: Int, c: Int) {
        if (sheetList[r].size > c) {
            sheetList[r].removeAt(c)
            invalidate()
        }
    }

    //增加所在位置音符组
    private fun addNoteRectWithPoint(x: Float, y: Float): Array<Int>? {
        dragNoteModelList.clear() //新增位置在上一拖动位置后，新增前无拖动
        val newLineIndex = getNoteTypeIndex(y)

        if (newLineIndex < 0 || newLineIndex >= sheetList.size) {
            return null
        }

        val sheetLine = sheetList[newLineIndex]
        val newTickCount = getTick(x)
        sheetLine.forEach {
            if (it.tickStart <= newTickCount && it.tickEnd >= newTickCount + 1) {
                return null  //表示添加位置不能挤占有效模型
            }
        }

        val model = NoteModel(newTickCount, newTickCount + 1, 100)
        sheetLine.add(model)
        dragNoteModelList.add(model)
        invalidate()
        return arrayOf(newLineIndex, sheetLine.size - 1)
    }

    /**
     * 音符组可伸缩
     */
    private fun upDateRectWithStretch(model: NoteModel, dx: Float) {
        // Stretching a real note removes empty placeholders left by earlier taps.
        if (!model.isEmpty()) {
            removeEmptyNoteModel() //去除因为点击带来的空模型
        }
        val initRect = model.rect ?: return
        // The right edge is rebuilt from the rect's left and the model's tick count, and dx is the
        // total finger travel since the press, so each move sets an absolute width. The width is
        // held at three quarters of an item width or more. Example: itemWidth 40, gap 2, one-tick
        // width 38 and dx -20 give 18 < 30, so the offset becomes 30 - 38 = -8 and the width 30.
        val rectRightNew = getNoteModelRight(model)
        val rectLeftOrigin = initRect.left
        val offsetDxTemp = if ((rectRightNew + dx - rectLeftOrigin) < this.itemWidth * 3f / 4f) {
            this.itemWidth * 3f / 4f - (rectRightNew - rectLeftOrigin)
        } else dx
        initRect.set(
            rectLeftOrigin,
            initRect.top,
            rectRightNew + offsetDxTemp,
            initRect.bottom
        )
    }

    //音符组可伸缩
    private fun stretchNoteRectWithDx(dx: Float, lineIndex: Int, itemIndex: Int) {
        if (dragNoteModelList.size == 0) {
            if (sheetList[lineIndex].size > itemIndex) {
                val model = sheetList[lineIndex][itemIndex]
                upDateRectWithStretch(model, dx)
                if (!dragNoteModelList.contains(model)) {
                    dragNoteModelList.add(model)
                    sheetList[lineIndex].remove(model)
                }
            }

        } else {
            dragNoteModelList.forEach {
                upDateRectWithStretch(it, dx)
            }

        }
        invalidate()
    }

    //音符组伸缩完成时
    private fun notifyStretchNoteRect() {
        dragNoteModelList.forEach {
            var initRect = it.rect ?: return@forEach
            val lineIndex =
                getNoteTypeIndex(initRect.top + itemHeight / 2)
            updateRect(
                it,
                it.tickStart,
                getTick((it.rect?.right ?: 0f) - 1 * itemWidth / 4) + 1,
                lineIndex
            )
            // Cleared before deleteInVisibleRect, so the committed note is not removed together
            // with the notes it covers.
            it.inVisible = false  //索引拖动模型-》正常模型
            if (lineIndex < sheetList.size && sheetList[lineIndex].none { n -> n === it }) {
                sheetList[lineIndex].add(it)
            }
            it.cacheBitmap?.clear()
        }
        deleteInVisibleRect()
        invalidate()
    }

    //按偏移量平移模型区域
    private fun upDateRectWithDrag(model: NoteModel, dx: Float, dy: Float) {
        model.rect?.let {
            it.set(it.left + dx, it.top + dy, it.right + dx, it.bottom + dy)
        }
    }

    //限制横向偏移，使边缘不超出音符区域
    private fun getMinDx(dx: Float, edgeX: Float): Float {
        val newX = edgeX + dx
        return if (newX < calcNodeStartX()) {
            calcNodeStartX() - edgeX
        } else if (newX >= contentWidth) {
            contentWidth - edgeX
        } else {
            dx
        }
    }

    //限制纵向偏移，使边缘不超出首行与末行
    private fun getMinDy(dy: Float, edgeY: Float): Float {
        val newY = edgeY + dy
        val lastLineTop = paddingTop + (itemHeight + itemDecorationWidth) * (sheetList.size - 1)
        return when {
            newY < paddingTop -> paddingTop - edgeY
            newY > lastLineTop -> lastLineTop - edgeY
            else -> dy
        }
    }

    //音符组可拖动 小节线可切换
    private fun dragNoteRectWithDxDy(dx: Float, dy: Float, lineIndex: Int, itemIndex: Int) {
        if (dragNoteModelList.size == 0) {
            val line = sheetList[lineIndex]
            if (line.size > itemIndex) {
                val model = line[itemIndex]

                upDateRectWithDrag(model, dx, dy)
                if (!dragNoteModelList.contains(model)) {
                    model.preSheetIndex = lineIndex
                    model.noteType = line[0].noteType
                    dragNoteModelList.add(model)
                    line.remove(model)
                }
            }
        } else {
            dragNoteModel(dx, dy)
        }
        invalidate()
        notifyAutoScroll(dx, dy)
    }

    //拖动模型滑过
    private fun dragNoteModel(dx: Float, dy: Float) {
        var maxLeft: Float? = null
        var maxRight: Float? = null

        var maxTop: Float? = null
        var maxBottom: Float? = null

        dragNoteModelList.forEach {
            var initRect = it.rect ?: RectF()
            if (maxLeft == null || initRect.left < maxLeft!!) {
                maxLeft = initRect.left
            }
            if (maxRight == null || initRect.right > maxRight!!) {
                maxRight = initRect.right
            }
            if (maxTop == null || initRect.top < maxTop!!) {
                maxTop = initRect.top
            }
            // Compares tops, not bottoms, so this tracks the lowest note's top, which matches
            // getMinDy limiting tops.
            if (maxBottom == null || initRect.top > maxBottom!!) {
                maxBottom = initRect.top
            }
        }
        //限制移动区域
        var newDx = dx
        var newDy = dy
        val maxDx: Float?
        val maxDy: Float?
        if (dx < 0) {
            maxDx = maxLeft
            if (maxDx != null) {
                newDx = getMinDx(dx, maxDx)
            }
        } else if (dx > 0) {
            maxDx = maxRight
            if (maxDx != null) {
                newDx = getMinDx(dx, maxDx)
            }
        }
        if (dy < 0) {
            maxDy = maxTop
            if (maxDy != null) {
                newDy = getMinDy(dy, maxDy)
            }
        } else if (dy > 0) {
            maxDy = maxBottom
            if (maxDy != null) {
                newDy = getMinDy(dy, maxDy)
            }
        }
        // Box-selected notes are still in their rows, so each is removed from its origin row
        // before moving. A preSheetIndex of -1 makes the return leave dragNoteModel entirely, so
        // the models after it in the list are not moved.
        dragNoteModelList.forEach {
            if (it.preSheetIndex == -1) {
                return
            } else {
                val sheet = sheetList[it.preSheetIndex]
                if (sheet.contains(it)) {
                    sheet.remove(it)
                }
                //移动模型
                upDateRectWithDrag(it, newDx, newDy)
            }
        }
    }

    //拖动模型到达边缘
    private fun notifyAutoScroll(dx: Float, dy: Float) {
        var minRectLeft: Float? = null
        var maxRectRight: Float? = null

        var minRectTop: Float? = null
        var maxRectBottom: Float? = null

        dragNoteModelList.forEach {
            val initRect = it.rect
            val rectLeft: Float? = initRect?.left
            val rectRight: Float? = initRect?.right
            val rectTop: Float? = initRect?.top
            val rectBottom: Float? = initRect?.bottom
            if (minRectLeft == null || (rectLeft
                    ?: paddingLeft.toFloat()) < minRectLeft!!
            ) {
                minRectLeft = rectLeft
            }
            if (minRectTop == null || (rectTop ?: paddingTop.toFloat()) < minRectTop!!) {
                minRectTop = rectTop
            }
            if (maxRectBottom == null || (rectBottom ?: 0f) > maxRectBottom!!) {
                maxRectBottom = rectBottom
            }
            if (maxRectRight == null || (rectRight ?: 0f) > maxRectRight!!) {
                maxRectRight = rectRight
            }
        }
        // With the piano shown, the bottom padding counts as covered and is left out of the bottom
        // zone.
        val dpOfPianoHeight = if (hasShowPiano) paddingBottom else 0
        //发生区域1：下方
        if (preActionDownPoint[1] > measuredHeight - itemHeight - dpOfPianoHeight
            && measuredHeight - offsetMoveY < this.contentHeight
        ) {
            if ((maxRectBottom ?: 0f) >=
                (measuredHeight - offsetMoveY - dpOfPianoHeight)
            ) {
                if (dy > mTouchSlop && autoScrollToEdgeAnim == null) {
                    startAutoScrollAnimForY(
                        offsetMoveY,
                        measuredHeight - contentHeight
                    )
                }
                return
            }
        }
        //发生区域2：上方
        if (preActionDownPoint[1] < itemHeight + paddingTop) {
            if ((minRectTop ?: 0f) <= -offsetMoveY) {
                if (dy < -mTouchSlop && autoScrollToEdgeAnim == null) {
                    startAutoScrollAnimForY(offsetMoveY, 0f)
                }
                return
            }
        }
        //发生区域3: 右侧
        if (preActionDownPoint[0] > measuredWidth - itemWidth - paddingRight && measuredWidth - offsetMoveX < contentWidth
        ) {
            if ((maxRectRight ?: 0f) >= measuredWidth - offsetMoveX) {
                if (dx > mTouchSlop && autoScrollToEdgeAnim == null) {
                    startAutoScrollAnimForX(
                        offsetMoveX,
                        measuredWidth - contentWidth
                    )
                }
                return
            }
        }
        //发生区域4: 左侧
        if (preActionDownPoint[0] < itemWidth + noteTypeSpace + noteTypeItemWidth + paddingLeft) {
            // minRectLeft is compared with the scroll distance plus the left bar and its gap, the
            // content x hidden just behind the bar.
            if ((minRectLeft ?: 0f) <= getOffsetMoveX() + noteTypeItemWidth + noteTypeSpace) {
                if (dx < -mTouchSlop && autoScrollToEdgeAnim == null) {
                    startAutoScrollAnimForX(offsetMoveX, 0f)
                }
                return
            }
        }
        cancelAutoScrollAnim()
    }

    //开始动画
    private fun startAutoScrollAnimForY(from: Float, to: Float) {
        autoScrollToEdgeAnim = ValueAnimator.ofFloat(from, to)
        autoScrollToEdgeAnim?.interpolator = LinearInterpolator()
        autoScrollToEdgeAnim?.duration = (Math.abs(to - from) / 1f).toLong()
        var preOffsetY = offsetMoveY
        autoScrollToEdgeAnim?.addUpdateListener {
            val offsetY = it.animatedValue as Float
            smoothScrollBy(0, (offsetY - offsetMoveY).toInt())
            dragNoteModel(0f, -(offsetY - preOffsetY))
            invalidate()
            preOffsetY = offsetY
        }
        autoScrollToEdgeAnim?.start()
    }

    /**
     * Horizontal version of startAutoScrollAnimForY, with the same timing.
     */
    private fun startAutoScrollAnimForX(from: Float, to: Float) {
        autoScrollToEdgeAnim = ValueAnimator.ofFloat(from, to)
        autoScrollToEdgeAnim?.interpolator = LinearInterpolator()
        autoScrollToEdgeAnim?.duration = (Math.abs(to - from) / 1f).toLong()
        var preOffsetX = offsetMoveX
        autoScrollToEdgeAnim?.addUpdateListener {
            val offsetX = it.animatedValue as Float
            smoothScrollBy(
                (offsetX - offsetMoveX).toInt(), 0
            )
            dragNoteModel(-(offsetX - preOffsetX), 0f)
            invalidate()
            preOffsetX = offsetX
        }
        autoScrollToEdgeAnim?.start()
    }

    //删除不可见的模型
    private fun deleteInVisibleRect() {
        val deleteTempList = ArrayList<Int>()
        sheetList.forEach {
            deleteTempList.clear()
            it.forEachIndexed { index, sheetItem ->
                if (sheetItem.inVisible && !deleteTempList.contains(index)) {
                    deleteTempList.add(index)
                }
            }
            for (i in deleteTempList.size - 1 downTo 0) {
                it.removeAt(deleteTempList[i])
            }
        }
    }

    //拖动模型拖动完成
    private fun notifyDragNoteRect() {
        cancelAutoScrollAnim()
        dragNoteModelList.forEach { noteModel ->
            val rect = noteModel.rect ?: return@forEach
            val lineIndex =
                getNoteTypeIndex(rect.top + itemHeight / 2).coerceAtMost(sheetList.size - 1)
            val tickStart = getTick(rect.left + itemWidth / 2)
            updateRect(
                noteModel,
                tickStart,
                noteModel.tickEnd + tickStart - noteModel.tickStart,
                lineIndex
            )
            noteModel.inVisible = false  //去除阴影，使被绘制为真实模型
            if (lineIndex < sheetList.size) {
                noteModel.noteType = sheetList[lineIndex][0].noteType
            }

            sheetList[lineIndex].add(noteModel)
            noteModel.cacheBitmap?.clear()
        }
        // A single dropped note gets the fade, whose end clears the selection.
        if (dragNoteModelList.size == 1) {
            startDragRectStrokeColorAnimator()
        }
        deleteInVisibleRect()
        invalidate()
    }


    private fun cancelAutoScrollAnim() {
        autoScrollToEdgeAnim?.cancel()
        autoScrollToEdgeAnim = null
    }

    //多选模式框计算
    private fun multipleChoiceNoteRectWithDxDy(x1: Float, y1: Float, x2: Float, y2: Float) {
        val left: Float
        val right: Float
        if (x1 > x2) { //反向框选
            left = x2
            right = x1
        } else {
            left = x1
            right = x2
        }
        var top: Float
        var bottom: Float
        if (y1 > y2) {  //反向框选
            top = y2
            bottom = y1
        } else {
            top = y1
            bottom = y2
        }
        multipleChoiceRectF.set(left, top, right, bottom)
        dragNoteModelList.clear()
        sheetList.forEach { itema ->
            itema.forEach {
                val tmpRect = it.rect
                if (tmpRect != null && RectF.intersects(
                        tmpRect,
                        multipleChoiceRectF
                    )
                ) {
                    it.preSheetIndex = getNoteTypeIndex(it.rect?.top ?: 0f)
                    it.noteType = itema[0].noteType
                    dragNoteModelList.add(it)
                }
            }
        }
        invalidate()
    }

    //多选模式完成
    private fun notifyMultipleChoice() {
        multipleChoiceRectF.set(0f, 0f, 0f, 0f)
        invalidate()
    }

    /**
     * True when a multi-selection exists and the note at [r][c] matches a selected note by row,
     * taken from the rect top, and by tickStart; identity is not compared.
     */
    private fun checkMultipleDrag(r: Int, c: Int): Boolean {
        if (dragNoteModelList.size <= 1) {
            return false
        }
        val model = if (sheetList[r].size > c) sheetList[r][c] else null
        dragNoteModelList.forEach {
            val rect = it.rect ?: return@forEach
            val lineIndex = getNoteTypeIndex(rect.top)
            if (lineIndex == r && model != null && model.tickStart == it.tickStart) {
                return true
            }
        }
        return false
    }

    //判断在此刻刻度下的音符是否可以拉伸
    private fun isTheLastTick(r: Int, c: Int, x: Float): Boolean {
        return sheetList[r].size > c && sheetList[r][c].tickEnd == getTick(x) + 1
    }

    //当时域刻度位数为1且向时域左移动是才可拖动，否则为伸缩
    private fun isSingleTickNoteRectCanDrag(r: Int, c: Int, dx: Float): Boolean {
        return sheetList[r].size > c
                && sheetList[r][c].tickEnd - sheetList[r][c].tickStart == 1
                && dx < 0
    }


    //是否是状态拦范围内(左列)
    private fun isNoteTypeRange(x: Float): Boolean {
        return x <= paddingLeft + noteTypeItemWidth &&
                x > paddingLeft
    }

    //多选模式完成 音表中删除音符模型  拦截方法
    private fun notifyMultipleDelete() {
        dragNoteModelList.forEach {
            it.inVisible = true
        }
        deleteInVisibleRect()
        dragNoteModelList.clear()
        invalidate()
    }


    /**
     * Any touch stops playback first. ACTION_DOWN records the point and the hit note and sets a
     * provisional mode; ACTION_MOVE decides the gesture and carries it out; ACTION_UP or
     * ACTION_CANCEL commits according to the mode and resets touchMode to -1. Every path returns
     * true.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (playProgressAnim != null) {
            stopMidiPlayingProgressAnim()
            onPlayingAnimStopListener?.onAnimStopListener()
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press stops a running fling.
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                }
                // Resets the selection stroke to opaque and cancels its fade, so an existing
                // selection stays while the new gesture is decided.
                multipleChoiceStrokeRectColor = Color.parseColor("#ffffffff")
                noteRectDecorationAnim.cancel()
                preActionDownPoint[0] = event.x
                preActionDownPoint[1] = event.y
                preActionPointId = event.getPointerId(event.actionIndex)
                noteModelIndexLocation =
                    findNoteRectWithPoint(
                        preActionDownPoint[0] - offsetMoveX,
                        preActionDownPoint[1] - offsetMoveY
                    )
                if (noteModelIndexLocation == null) {
                    // On empty grid a note is added after 200 ms, unless the gesture turns into
                    // something else first.
                    postDelayed(playNoteRunnableForClick, 200)
                } else {
                    // A press on a note of a multi-selection sets mode 6, which becomes a group
                    // drag on the first clear move.
                    if (checkMultipleDrag(noteModelIndexLocation!![0], noteModelIndexLocation!![1])
                    ) {
                        touchMode = 6
                        return true
                    }
                }
                // A press on the left bar highlights the row and reports its note code; the
                // delayed add is cancelled.
                if (isNoteTypeRange(event.x)) {  //点击状态栏
                    itemNoteClickStateIndex = getNoteTypeIndex(event.y - offsetMoveY)
                    if (itemNoteClickStateIndex != -1) {
                        if (sheetList.size > itemNoteClickStateIndex) {
                            onMidiNoteEventListener?.onNoteClickListener(sheetList[itemNoteClickStateIndex][0].noteType?.noteCode ?: 0)
                        }
                    }
                    removeEmptyNoteModel()
                    stopMidiPlayingProgressAnim()
                    onPlayingAnimStopListener?.onAnimStopListener()
                    removeCallbacks(playNoteRunnableForClick)
                    touchMode = 5
                    invalidate()
                    return true
                }
                touchMode = 0
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger switches to scrolling for the rest of the gesture.
                touchMode = 4 //多指操作，按滚动处理
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchMode == 6) {
                    removeEmptyNoteModel()
                    stopMidiPlayingProgressAnim()
                    onPlayingAnimStopListener?.onAnimStopListener()
                    // The listener gets the count and a block; the notes are deleted only if it
                    // runs the block, and nothing is deleted without a listener.
                    onMidiNoteEventListener?.onNoteDeleteListener(dragNoteModelList.size) {
                        notifyMultipleDelete()
                        hasChange = true
                    }  //模型数据改变
                } else if (touchMode == 4) {
                    // Velocity in pixels per 800 ms, capped at the system maximum.
                    mVelocityTracker?.computeCurrentVelocity(800, mMaxFlintVelocity.toFloat())
                    val xVelocity = mVelocityTracker?.xVelocity?.toInt() ?: 0
                    val yVelocity = mVelocityTracker?.yVelocity?.toInt() ?: 0
                    // The field is set once showTickBg has run, so the band is hidden after a
                    // scroll gesture.
                    if (mAnimatorAlpha != null) {
                        showTickBg(false)
                    }
                    if (Math.abs(xVelocity) > mMinFlintVelocity || Math.abs(yVelocity) > mMinFlintVelocity) {
                        // No fling while playing; this path returns before touchMode is reset.
                        if (hasStartPlayMidi) {
                            return true
                        }
                        isFling = true
                        // The scroller works in positive scroll distances: it starts at the
                        // negated offsets, uses negated velocities, and is bounded from 0 to
                        // content size minus view size. computeScroll copies the result back while
                        // isFling is true.
                        mScroller.fling(
                            (-offsetMoveX).toInt(), (-offsetMoveY).toInt(),
                            -xVelocity, -yVelocity,
                            0, (contentWidth - measuredWidth).toInt(),
                            0, (contentHeight - measuredHeight).toInt()
                        )
                        postInvalidate()
                    }
                } else if (touchMode == 0) { //删除点击
                    removeEmptyNoteModel()
                    stopMidiPlayingProgressAnim()
                    onPlayingAnimStopListener?.onAnimStopListener()
                    hasChange = true
                    if (noteModelIndexLocation != null) { //编辑
                        dragNoteModelList.clear()
                        onMidiNoteEventListener?.onNoteDeleteListener(1) {
                            deleteNoteRectWithIndex(
                                noteModelIndexLocation!![0],
                                noteModelIndexLocation!![1]
                            )
                        }

                    } else { //添加一个新的
                        removeCallbacks(playNoteRunnableForClick)
                        if (dragNoteModelList.size <= 1) {
                            noteModelIndexLocation =
                                addNoteRectWithPoint(
                                    preActionDownPoint[0] - offsetMoveX,
                                    preActionDownPoint[1] - offsetMoveY
                                )
                            noteModelIndexLocation?.let {
                                onMidiNoteEventListener?.onNoteClickListener(sheetList[it[0]][0].noteType?.noteCode ?: 0)
                                startDragRectStrokeColorAnimator()
                            }

                        } else if (dragNoteModelList.size > 1) {  //选中状态的任意单个点击
                            startDragRectStrokeColorAnimator()
                        }
                    }
                } else if (touchMode == 2) {  //伸缩完成<-----------------------------
                    notifyStretchNoteRect()
                    startDragRectStrokeColorAnimator()
                    hasChange = true
                } else if (touchMode == 1) { //拖动完成<-----------------------------
                    notifyDragNoteRect()
                    hasChange = true
                } else if (touchMode == 3) { //多选完成<-----------------------------
                    notifyMultipleChoice()

                } else if (touchMode == 5) { //状态拦完成
                    itemNoteClickStateIndex = -1
                    invalidate()
                }
                // Reset after every release, whatever the mode was.
                touchMode = -1
                mVelocityTracker?.clear()
            }
            MotionEvent.ACTION_MOVE -> {
                // Scrolling runs for two or more fingers, or after a second finger went down. A
                // move of at least mTouchSlop scrolls by the distance from the last applied point,
                // which is then updated; smaller moves add up until they pass the slop.
                if (event.pointerCount >= 2 || touchMode == 4) {
                    showTickBg(true)
                    removeCallbacks(playNoteRunnableForClick)
                    if (event.getPointerId(event.actionIndex) == preActionPointId) {
                        val dxMove = (event.x - preActionDownPoint[0]).toInt()
                        val dyMove = (event.y - preActionDownPoint[1]).toInt()
                        if (Math.abs(dxMove) >= mTouchSlop || Math.abs(dyMove) >= mTouchSlop) {
                            smoothScrollBy(dxMove, dyMove)
                            invalidate()
                            preActionDownPoint[0] = event.x
                            preActionDownPoint[1] = event.y
                        }
                    }
                } else if (event.pointerCount == 1) {
                    // Sliding along the left bar follows the finger row by row and reports the
                    // note code only when the row changes.
                    if (touchMode == 5) {
                        removeCallbacks(playNoteRunnableForClick)
                        if (isNoteTypeRange(event.x)) {
                            val tempClickRowIndex =
                                itemNoteClickStateIndex
                            itemNoteClickStateIndex =
                                getNoteTypeIndex(event.y - offsetMoveY)
                            invalidate()
                            if (itemNoteClickStateIndex >= 0) {
                                if (tempClickRowIndex != itemNoteClickStateIndex) {
                                    if (sheetList.size > itemNoteClickStateIndex) {
                                        onMidiNoteEventListener?.onNoteClickListener(
                                            sheetList[itemNoteClickStateIndex][0].noteType?.noteCode ?: 0
                                        )
                                    }
                                }
                            }
                        }
                        return true
                    } else if (touchMode == 3) {
                        removeCallbacks(playNoteRunnableForClick)
                        removeEmptyNoteModel()
                        stopMidiPlayingProgressAnim()
                        onPlayingAnimStopListener?.onAnimStopListener()
                        multipleChoiceNoteRectWithDxDy(
                            preActionDownPoint[0] - offsetMoveX, preActionDownPoint[1] - offsetMoveY,
                            event.x - offsetMoveX, event.y - offsetMoveY
                        )
                        return true

                    } else if (touchMode == 2) {
                        if (noteModelIndexLocation != null) {
                            stopMidiPlayingProgressAnim()
                            onPlayingAnimStopListener?.onAnimStopListener()
                            // dx is the total travel since the press; upDateRectWithStretch turns
                            // it into an absolute width.
                            stretchNoteRectWithDx(
                                event.x - preActionDownPoint[0],
                                noteModelIndexLocation!![0],
                                noteModelIndexLocation!![1]
                            )
                        }
                        return true
                    } else if (touchMode == 1) {
                        removeCallbacks(playNoteRunnableForClick)
                        if (noteModelIndexLocation != null) {
                            removeEmptyNoteModel()
                            stopMidiPlayingProgressAnim()
                            onPlayingAnimStopListener?.onAnimStopListener()
                            dragNoteRectWithDxDy(
                                event.x - preActionDownPoint[0],
                                event.y - preActionDownPoint[1],
                                noteModelIndexLocation!![0],
                                noteModelIndexLocation!![1]
                            )
                            // Updated after each step, so the next dx and dy are the movement
                            // since this event.
                            preActionDownPoint[0] = event.x
                            preActionDownPoint[1] = event.y
                        }
                        return true
                    } else {
                        var temp = Math.abs(event.x - preActionDownPoint[0])
                        var temp2 = Math.abs(event.y - preActionDownPoint[1])
                        if (temp > 10 && temp >= temp2) {
                            if (touchMode == 6) {
                                touchMode = 1
                                return true
                            }
                            // Horizontal move on empty grid: leftward starts a box select,
                            // rightward adds a note and starts stretching it at once.
                            if (event.x - preActionDownPoint[0] < 0 && noteModelIndexLocation == null) { //多选
                                touchMode = 3
                            } else {
                                if (noteModelIndexLocation == null) {
                                    removeCallbacks(playNoteRunnableForClick)
                                    removeEmptyNoteModel()
                                    stopMidiPlayingProgressAnim()
                                    onPlayingAnimStopListener?.onAnimStopListener()
                                    noteModelIndexLocation =
                                        addNoteRectWithPoint(
                                            preActionDownPoint[0] - offsetMoveX,
                                            preActionDownPoint[1] - offsetMoveY
                                        )
                                    noteModelIndexLocation?.let {
                                        onMidiNoteEventListener?.onNoteClickListener(sheetList[it[0]][0].noteType?.noteCode ?: 0)
                                    }
                                    touchMode = 2
                                } else {
                                    // Horizontal move on a note: leftward on a one-tick note drags
                                    // it. Otherwise a finger in the note's last column stretches
                                    // it, and anywhere else drags it.
                                    if (event.x - preActionDownPoint[0] < 0 && noteModelIndexLocation != null
                                        && isSingleTickNoteRectCanDrag(
                                            noteModelIndexLocation!![0], noteModelIndexLocation!![1],
                                            event.x - preActionDownPoint[0]
                                        )
                                    ) { //移动
                                        touchMode = 1
                                    } else {
                                        touchMode = if (noteModelIndexLocation == null) {
                                            1
                                        } else {
                                            if (isTheLastTick(
                                                    noteModelIndexLocation!![0],
                                                    noteModelIndexLocation!![1],
                                                    event.x - offsetMoveX
                                                )
                                            ) { //伸缩
                                                2
                                            } else { //移动
                                                1
                                            }
                                        }
                                    }
                                }
                            }
                            // A newly decided gesture drops any earlier selection.
                            dragNoteModelList.clear()

                        } else if (temp2 > mTouchSlop && temp2 > temp) {
                            if (touchMode == 6) {
                                touchMode = 1
                                return true
                            }
                            // Vertical move: a pressed note is dragged, and empty grid starts a
                            // box select.
                            touchMode = if (noteModelIndexLocation != null) {
                                1
                            } else {
                                3
                            }
                            dragNoteModelList.clear()
                        }
                    }
                }
            }
            else -> {

            }
        }
        return true
    }

    //添加新音符
    fun addNoteModel(noteType: Int) {
        val deleteTempList = ArrayList<Int>()
        var tickPosNew = 0
        var lineSelectIndex = 0
        sheetList.forEachIndexed { index, it ->
            deleteTempList.clear()
            it.forEachIndexed { ind, item ->
                if (ind > 0) {
                    // The first note seen sets the position; later notes replace it only with a
                    // strictly larger tickEnd, so ties keep the earlier row. With no notes it
                    // stays 0.
                    if (tickPosNew == 0) {
                        tickPosNew = item.tickEnd
                        lineSelectIndex = index
                    } else if (tickPosNew < item.tickEnd) {
                        tickPosNew = item.tickEnd
                        lineSelectIndex = index
                    }
                    if (item.isEmpty() && !deleteTempList.contains(ind)) {
                        deleteTempList.add(ind)
                    }
                }
            }
            //倒序删除
            for (i in deleteTempList.size - 1 downTo 0) {
                it.removeAt(deleteTempList[i])
            }
        }

        var xOffset = 0
        var yOffset = 0
        if (noteType < sheetList.size && noteType >= 0) {
            // Screen x of the new tick minus the content x of tick 8. Example: tick 20, a column
            // pitch of 40 and no scroll give 12 * 40 = 480, so smoothScrollTo(-480) brings tick 20
            // to the place of tick 8.
            xOffset = ((getNoteModelLeft(tickPosNew) + offsetMoveX) - getNoteModelLeft(8)).toInt()
            // Nothing is added when the target scroll lies past the right limit and the note would
            // end beyond maxTickCount.
            if ((offsetMoveX - xOffset) < measuredWidth - contentWidth && tickPosNew + 2 > maxTickCount) {
                //已在最右侧
                return
            } else {
                sheetList[noteType].add(NoteModel(tickPosNew, tickPosNew + 2))
                // A row already visible needs no vertical scroll. A row above the view is scrolled
                // to row 1's position; a row below it, to two rows above the view bottom.
                val topTemp = getNoteModelTop(noteType)
                //判断是否需要移动y
                yOffset = if (topTemp >= Math.abs(offsetMoveY)
                    && topTemp <= Math.abs(offsetMoveY) + measuredHeight - paddingBottom
                ) {
                    0
                } else {
                    if (topTemp < Math.abs(offsetMoveY)) {
                        (topTemp + offsetMoveY - getNoteModelTop(1)).toInt()
                    } else {
                        (topTemp + offsetMoveY - (measuredHeight - (itemHeight + itemDecorationWidth) * 2) + paddingBottom).toInt()
                    }
                }
            }
        } else {
            // Same horizontal target as above; the vertical scroll is only worked out when there
            // are no notes and row 10 is used.
            xOffset = ((getNoteModelLeft(tickPosNew) + offsetMoveX) - getNoteModelLeft(8)).toInt()
            if (!hasContent()) {
                lineSelectIndex = 10
                val tempTopY = getNoteModelTop(10)
                //y滑动量确定
                yOffset = if (tempTopY >= Math.abs(offsetMoveY)
                    && tempTopY <= Math.abs(offsetMoveY) + measuredHeight - paddingBottom
                ) {
                    0
                } else {
                    if (tempTopY < Math.abs(offsetMoveY)) {
                        (tempTopY + offsetMoveY - getNoteModelTop(1)).toInt()
                    } else {
                        (tempTopY + offsetMoveY - (measuredHeight - (itemHeight + itemDecorationWidth) * 2) + paddingBottom).toInt()
                    }
                }
            }

            if (offsetMoveX - xOffset < (measuredWidth - contentWidth) && tickPosNew + 2 > maxTickCount
            ) {
                return //已在最右侧
            }
            sheetList[lineSelectIndex].add(NoteModel(tickPosNew, tickPosNew + 2, isShadow = true))
        }
        smoothScrollTo(offsetMoveX - xOffset, offsetMoveY - yOffset)
    }

    //获取当前存在音符数量
    fun getContentSize(): Int {
        var contentSize = 0
        sheetList.forEach { list ->
            if (list.size > 1) {
                list.forEachIndexed { index, item ->
                    if (index > 0) {
                        if (!item.isEmpty() && !item.inVisible) {
                            contentSize++
                        }
                    }
                }
            }
        }
        return contentSize
    }

    //删除显示的空的模型
    public fun removeEmptyNoteModel() {
        val deleteTempList = ArrayList<Int>()
        sheetList.forEach {
            deleteTempList.clear()
            it.forEachIndexed { index, sheetItem ->
                if (index > 0 && sheetItem.isEmpty() && !deleteTempList.contains(index)) {
                    deleteTempList.add(index)
                }
            }
            for (i in deleteTempList.size - 1 downTo 0) {
                it.removeAt(deleteTempList[i])
            }
        }
        invalidate()
    }

    //更新音符模型绘图位置
    private fun updateRect(noteModel: NoteModel, tickStart: Int, tickEnd: Int, lineIndex: Int) {
        noteModel.tickStart = tickStart
        noteModel.tickEnd = tickEnd
        noteModel.preSheetIndex = lineIndex
        val noteModelLeft = getNoteModelLeft(noteModel.tickStart)
        val noteModelTop = getNoteModelTop(lineIndex)
        if (noteModel.rect == null) {
            noteModel.rect = RectF()
        }
        noteModel.rect?.set(
            noteModelLeft,
            noteModelTop,
            getNoteModelRight(noteModel, noteModelLeft),
            getNoteModelBottom(noteModelTop)
        )
    }

    /**
     * Public entry point to updateRect.
     */
    public fun upDateRect(noteModel: NoteModel, tickStart: Int, tickEnd: Int, lineIndex: Int) {
        updateRect(noteModel, tickStart, tickEnd, lineIndex)
    }

    /**
     * Content x of a tick's left edge. It lies one decoration width inside the cell that
     * drawBackground draws for tickIndex tick + 1.
     */
    private fun getNoteModelLeft(tick: Int): Float {
        return paddingLeft + noteTypeItemWidth + noteTypeSpace + itemWidth * tick + tick * itemDecorationWidth + itemDecorationWidth
    }

    /**
     * The left edge comes from the argument, else from the current rect, else 0. The width covers
     * tickEnd - tickStart columns and the gaps between them, less one decoration width.
     */
    private fun getNoteModelRight(noteModel: NoteModel, left: Float? = null): Float {
        val modelRect = noteModel.rect
        return (left ?: modelRect?.left ?: 0f) + itemWidth * (noteModel.tickEnd - noteModel.tickStart) +
                itemDecorationWidth * (noteModel.tickEnd - noteModel.tickStart - 1) - itemDecorationWidth
    }

    /**
     * Content y of a row's top, one decoration width below the row's start; getNoteModelBottom
     * ends the note one decoration width short of itemHeight.
     */
    private fun getNoteModelTop(lineIndex: Int): Float {
        return paddingTop.toFloat() + (itemHeight + itemDecorationWidth) * lineIndex + itemDecorationWidth
    }

    private fun getNoteModelBottom(top: Float): Float {
        return top + itemHeight - itemDecorationWidth
    }

    //获取在屏幕中（音名）位置
    private fun getNoteTypeIndex(y: Float): Int {
        val nodeTypeIndex = ((y - paddingTop) / (this.itemHeight + this.itemDecorationWidth)).toInt()
        return if (nodeTypeIndex < 0) 0 else nodeTypeIndex
    }

    //获取在屏幕中（时域）位置
    private fun getTick(x: Float): Int {
        val tempTick = (x / ((this.itemDecorationWidth + this.itemWidth) * 8f) * 8f).toInt() - 1
        return when {
            tempTick < 0 -> {
                0
            }
            tempTick >= maxTickCount -> {
                maxTickCount
            }
            else -> {
                tempTick
            }
        }
    }

    /**
     * Resets the hide flags on all models before drawShadowRect works them out again.
     */
    private fun clearAllNoteRectsInVisibleState() {
        sheetList.forEach { it ->
            it.forEach {
                it.inVisible = false
            }
        }
    }

    //选中或放置后完成
    private fun startDragRectStrokeColorAnimator() {
        noteRectDecorationAnim.start()
    }

    //重置外部大小
    public fun resetContentWH(resetContentWidth: Boolean) {
        if (resetContentWidth) {
            contentWidth = 0f
        }
        contentHeight =
            paddingTop + (itemHeight + itemDecorationWidth) * sheetList.size + paddingBottom
        if (contentHeight + offsetMoveY < measuredHeight) { //下方留白时回滚
            smoothScrollBy(0, (measuredHeight - contentHeight).toInt())
        }
    }

    /**
     * Playback animator. It stays non-null after the first playback, and onTouchEvent stops
     * playback whenever it is non-null.
     */
    private var playProgressAnim: ValueAnimator? = null

    /**
     * Returns false without playing when endTick <= 0. tickIndex converts the scroll distance to
     * ticks at 240 per column, tickTotal gives the columns to cover, and the local contentWidth
     * their width in pixels. The animator moves the play head in content x from the visible start
     * of the columns to the end of that width.
     */
    fun startMidiPlaying(bpm: Long, endTick: Long): Boolean {
        if (endTick <= 0) {
            return false
        }
        hasStartPlayMidi = true
        this@MidiView.removeEmptyNoteModel()
        val tickOffsetX = this@MidiView.getOffsetMoveX()
        val tickIndex =
            ((tickOffsetX - getItemDecorationWidth() * 3) / getItemWidth() * 240).toLong()
        // Example: with no scroll and a positive gap, tickIndex is negative and treated as 0, so
        // endTick 4800 gives 20 columns, 740 px at a pitch of 37.
        val tickTotal = (endTick + (if (tickIndex < 0) 0L else tickIndex)) / 240
        val contentWidth = (tickTotal).toInt() * (itemWidth + itemDecorationWidth)

        val playLineNodeStartOffsetX = this@MidiView.calcNodeStartX()
        // calcNodeStartX divided by the pixel rate (contentWidth - nodeStart) / bpm; it is added
        // to bpm for the duration below.
        val startDuration: Float =
            playLineNodeStartOffsetX /
                    ((contentWidth - playLineNodeStartOffsetX) / bpm.toFloat())


        playProgressAnim?.cancel()
        mPlayLineOffset = -1f
        mPlayMoveX = 0f
        // Captured once; the listener adds it to each animated value and rewrites offsetMoveX from
        // it.
        val currentOffsetX = offsetMoveX //动画中可能会状态变化
        val start = playLineNodeStartOffsetX - currentOffsetX

        var playLineWidth =
            Math.max(measuredWidth, measuredHeight) - playLineNodeStartOffsetX//线在动画期间不会变
        // Pin point: half the larger view dimension, or contentWidth when the whole run ends
        // before that point. Example: a 1920 x 1080 view pins the line at 960.
        var playProgressEndOffset = Math.max(measuredWidth, measuredHeight) / 2f

        val end = contentWidth + playLineNodeStartOffsetX
        if (end < playProgressEndOffset) {
            playProgressEndOffset = contentWidth
        }
        var interpolator = LinearInterpolator()
        val screenContentWidth =
            (maxTickCount * (itemWidth + itemDecorationWidth)) + playLineNodeStartOffsetX
        playProgressAnim = ValueAnimator.ofFloat(start, end).apply {
            this.interpolator = interpolator
            addUpdateListener {
                val value = it.animatedValue as Float
                playProgressOffset = currentOffsetX + value
                mPlayLineOffset = playProgressOffset ?: 0f
                // Once the line reaches the pin point it stays there and the grid scrolls instead,
                // through mPlayMoveX and offsetMoveX. These are set directly, with no clamp and no
                // onScrollListener call. Near the end of the grid, past screenContentWidth minus
                // half of playLineWidth, the line moves right again.
                if (mPlayLineOffset >= playProgressEndOffset && value <= (screenContentWidth - (playLineWidth / 2))) {
                    mPlayLineOffset = playProgressEndOffset
                    mPlayMoveX = -((playProgressOffset ?: 0f) - playProgressEndOffset)
                    offsetMoveX = currentOffsetX + mPlayMoveX
                } else if (value > (screenContentWidth - (playLineWidth / 2))) {
                    mPlayLineOffset =
                        playProgressEndOffset + value - (screenContentWidth - (playLineWidth / 2))
                }
                // Within 1 px of the end, playback counts as finished: the line is hidden and the
                // stop listener is called.
                if (Math.abs(value - end) <= 1) {
                    mPlayLineOffset = -1f
                    mPlayMoveX = 0f
                    playProgressOffset = null
                    onPlayingAnimStopListener?.onAnimStopListener()
                    hasStartPlayMidi = false
                }
                this@MidiView.invalidate()
            }
            // (bpm + startDuration) / 1000, truncated to whole milliseconds.
            duration = ((bpm.toFloat() + startDuration) / 1000).toLong()
            start()
        }
        return true
    }

    //停止播放
    public fun stopMidiPlayingProgressAnim() {
        playProgressAnim?.cancel()
        playProgressOffset = null
        hasStartPlayMidi = false
        invalidate()
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    public var onMidiNoteEventListener: OnMidiNoteEventListener? = null

    /**
     * onNoteClickListener gets the row header's note code, or 0 without a noteType;
     * onNoteDeleteListener gets a count and a block that performs the deletion when it is run.
     */
    public interface OnMidiNoteEventListener {
        public fun onNoteClickListener(noteType: Int)
        public fun onNoteDeleteListener(
            noteCount: Int,
            block: () -> Unit
        )
    }

    public var onScrollListener: OnScrollListener? = null

    /**
     * Receives positive scroll distances after every clamp in notifyScrollOffset.
     */
    public interface OnScrollListener {
        public fun onScrollListener(scrollX: Float, scrollY: Float)
    }

    public interface OnPlayingAnimStopListener {
        public fun onAnimStopListener()
    }

    /**
     * Column pitch: item width plus its gap.
     */
    fun getItemWidth() = itemWidth + itemDecorationWidth

    fun getItemDecorationWidth() = itemDecorationWidth

    /**
     * True when any row holds more than its header.
     */
    fun hasContent(): Boolean {
        sheetList.forEach { list ->
            if (list.size > 1) {
                return true
            }
        }
        return false
    }

    /**
     * Keeps each row's header and drops its notes; each row must hold at least its header entry.
     */
    fun resetSheetList() {
        sheetList.forEach { list ->
            val temp = list[0]
            list.clear()
            list.add(temp)
        }
        dragNoteModelList.clear()
        invalidate()
    }

    /**
     * Set while playing; blocks flings on touch release.
     */
    private var hasStartPlayMidi = false
    /**
     * When true, edge auto-scroll treats the bottom padding as covered.
     */
    var hasShowPiano = false
    /**
     * Set to true after edits; no code in this class sets it back to false.
     */
    var hasChange = false
}
