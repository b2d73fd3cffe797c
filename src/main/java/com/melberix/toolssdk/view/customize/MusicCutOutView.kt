/*
 * Draws an audio waveform as vertical bars on a rounded track and lets the user drag two handles
 * to pick a section, reporting the selection in seconds. Volume samples arrive through
 * pushVolumeData or addAllVolumeData and are resampled by reTidyData into as many bars as fit the
 * width; onSizeChanged must run first, because it sets maxCount and the track rectangles that
 * every later calculation reads. The view has three states: collection, where bars just
 * accumulate; cutout; and playing. Cutout and playing add shaded margins, striped masks and
 * handles, and enable dragging. Handle positions are converted to time by scaling pixel offsets by
 * totalSeconds over the track's inner width.
 */
package com.melberix.toolssdk.view.customize

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Cap
import android.graphics.Paint.Style
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.tan

class MusicCutOutView(context: Context, attribute: AttributeSet) : View(context, attribute) {
    /**
     * Length of the whole audio; every pixel-to-time conversion divides it by the inner track
     * width, so it must be set before any seconds are read or set.
     */
    var totalSeconds: Float = 0f

    private val volumeList: MutableList<Float> = mutableListOf()
    private val drawVolumeList: MutableList<Float> = mutableListOf()
    private val itemWidth = DisplayUtils.dip2px(context, 3f).toFloat()
    private val defaultItemMargin = DisplayUtils.dip2px(context, 2f).toFloat()
    /**
     * Gap between bars; reTidyData changes it when countFactor is not 1.0.
     */
    private var itemMargin = defaultItemMargin
    private val bgMarginHorizontal = DisplayUtils.dip2px(context, 15f).toFloat()
    private val bgPaddingHorizontal = DisplayUtils.dip2px(context, 16f).toFloat()
    //前景圆角半径
    private val roundWidth = DisplayUtils.dip2px(context, 14f).toFloat()
    private val headWidth = DisplayUtils.dip2px(context, 16f).toFloat()
    private val arrowHeight = DisplayUtils.dip2px(context, 14f).toFloat()
    private val arrowWidth = DisplayUtils.dip2px(context, 4f).toFloat()
    private val roundMargin = DisplayUtils.dip2px(context, 5f).toFloat()
    private val dp1 = DisplayUtils.dip2px(context, 1f).toFloat()
    private val dp8 = DisplayUtils.dip2px(context, 8f).toFloat()
    /**
     * Number of bar slots that fit the inner width; stays 0 until onSizeChanged runs, and
     * reTidyData does nothing while it is 0.
     */
    private var maxCount: Int = 0
//    初始绘制音量波谱条状区域高度
    private var volumeDrawBgHeight = 0f
    private val itemRectF = RectF()
    private val cutoutRectF = RectF()
    private val bgRectF = RectF()
    private val itemPaint = Paint()
    private val bgPaint = Paint()
    private val cutoutPaint = Paint()
    private val playingLinePaint = Paint()
    private val cutoutMaskPaint = Paint()
    private var currentAnimator: ValueAnimator? = null
//    当前状态
    private var currentState = DrawState.CollectionState
    private var bgMarginTop = 0f
    private val headColor = Color.parseColor("#FFFFE289")
    private val arrowColor = Color.parseColor("#FFA59256")
    private val cutoutColor = Color.parseColor("#4DF7CD45")
    private val maskColor = Color.parseColor("#0A000000")
    /**
     * X position of the playback line, with -1 meaning no line is drawn outside the playing state.
     */
    private var playedIndexLocation = -1f
    private var playingIndex: Float = 0f

    var seekChangeListener: SeekChangeListener? = null
    private val startPoint = PointF()
    /**
     * Copy of the selection taken on ACTION_DOWN, so each move is applied as a total offset from
     * the press point rather than step by step.
     */
    private val preCutOutRectF = RectF()
    private var isCatchLeft = false
    private var isCatchRight = false
    private val tan50 = tan(PI / 4)
    /**
     * Multiplier on the base bar count, read only by reTidyData.
     */
    private var countFactor = 1.0

    init {
        itemPaint.color = Color.parseColor("#FF865DFF")
        itemPaint.strokeWidth = itemWidth
        itemPaint.strokeCap = Cap.ROUND
        itemPaint.style = Style.STROKE
        itemPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#FFEFF3FB")
        bgPaint.style = Style.FILL_AND_STROKE
        bgPaint.isAntiAlias = true
        cutoutPaint.color = cutoutColor
        cutoutPaint.style = Style.FILL_AND_STROKE
        cutoutPaint.strokeWidth = dp1
        cutoutPaint.isAntiAlias = true
        cutoutPaint.strokeCap = Cap.ROUND
        playingLinePaint.color = Color.parseColor("#FFFF5DBE")
        playingLinePaint.style = Style.FILL_AND_STROKE
        playingLinePaint.strokeWidth = dp1
        playingLinePaint.isAntiAlias = true
        cutoutMaskPaint.color = maskColor
        cutoutMaskPaint.style = Style.STROKE
        cutoutMaskPaint.strokeWidth = dp8
        cutoutMaskPaint.isAntiAlias = true
        cutoutMaskPaint.strokeCap = Cap.ROUND
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
       /*
          maxCount 为初始波谱数量：可用宽度除以波谱宽度加间距；bgMarginTop 为背景上边距
       */
        maxCount = ((w - (bgMarginHorizontal + bgPaddingHorizontal) * 2).toFloat() / (defaultItemMargin + itemWidth)).toInt()
        // For example, a 1080 px width with margin 45, padding 48, bar 9 and gap 6 gives (1080 -
        // 186) / 15 = 59 bars.
        bgMarginTop = roundWidth + 2 * roundMargin
        volumeDrawBgHeight = h - 2 * roundWidth - 4 * roundMargin
        bgRectF.set(bgMarginHorizontal.toFloat(), bgMarginTop, w.toFloat() - bgMarginHorizontal, volumeDrawBgHeight + bgMarginTop)
        // Resizing resets the selection to the full inner track.
        initCutoutRect()
        // Existing samples are resampled to the new bar count; passing true skips the extra
        // invalidate because layout already triggers a redraw.
        if (volumeList.isNotEmpty()) {
            reTidyData(true)
        }
    }

    private fun initCutoutRect() {
        cutoutRectF.set(bgRectF.left + bgPaddingHorizontal, bgRectF.top, bgRectF.right - bgPaddingHorizontal, bgRectF.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = volumeDrawBgHeight / 2 + bgMarginTop
        var barX = (bgMarginHorizontal + bgPaddingHorizontal).toFloat()
        canvas.drawRect(bgRectF, bgPaint)

        // Copies the samples so the list being drawn is not the one that pushVolumeData keeps
        // appending to.
        drawVolumeList.clear()
        drawVolumeList.addAll(volumeList)
        // The layer bounds clip the bars to the inner track, which hides the bars pushed off the
        // left by the translate below.
        var layerId = canvas.saveLayer((bgMarginHorizontal + bgPaddingHorizontal).toFloat(), bgMarginTop, width - bgMarginHorizontal.toFloat() -
                bgPaddingHorizontal, volumeDrawBgHeight + bgMarginTop, itemPaint)
//        此处是在数组越界的前提下，在前景绘制的波形图添加一个向左的偏移量，以实现看起来是往左移动的效果
        if (drawVolumeList.size > maxCount) {
            // With 70 samples and 59 slots, the bars move 11 slots left, so the newest bar ends at
            // the right edge.
            canvas.translate(-(itemWidth + itemMargin) * (drawVolumeList.size - maxCount), 0f)
        }
        drawVolumeList.forEach {
            // Each sample is a fraction of the track height, clamped to between 1% and 85% and
            // centred vertically, so silent samples still show as a short bar.
            var barHeight = volumeDrawBgHeight * it
            if (barHeight > volumeDrawBgHeight * 0.85f) {
                barHeight = volumeDrawBgHeight * 0.85f
            }
            if (barHeight < volumeDrawBgHeight * 0.01f) {
                barHeight = volumeDrawBgHeight * 0.01f
            }
            itemRectF.set(barX, centerY - barHeight / 2, barX + itemWidth, centerY + barHeight / 2)
            canvas.drawLine(barX, centerY - barHeight / 2, barX, centerY + barHeight / 2, itemPaint)
            barX += itemWidth + itemMargin
        }
        canvas.restoreToCount(layerId)
        // In other states the line stays where it last was until resetPlayedIndex sets it back to
        // -1.
        if (currentState == DrawState.PlayingState) {
            canvas.drawLine(playedIndexLocation, bgRectF.top, playedIndexLocation, bgRectF.bottom, playingLinePaint)
        } else if (playedIndexLocation != -1f) {
            canvas.drawLine(playedIndexLocation, bgRectF.top, playedIndexLocation, bgRectF.bottom, playingLinePaint)
        }
        if (currentState == DrawState.CutoutState || currentState == DrawState.PlayingState) {
            // The paint is restored here because drawHighlight leaves it in stroke style with the
            // arrow color and width.
            cutoutPaint.style = Style.FILL_AND_STROKE
            cutoutPaint.strokeWidth = dp1
            cutoutPaint.color = cutoutColor
            canvas.drawRect(bgRectF.left, cutoutRectF.top, cutoutRectF.left, cutoutRectF.bottom, cutoutPaint)
            canvas.drawRect(cutoutRectF.right, cutoutRectF.top, bgRectF.right, cutoutRectF.bottom, cutoutPaint)
            drawMaskBg(canvas)
            drawHighlight(canvas)
        }
    }

    /**
     * Fills a handle of headWidth just outside each edge of the selection and draws a two-line
     * chevron centred in each; the left handle's chevron points right and the right handle's
     * points left, both toward the selection.
     */
    private fun drawHighlight(canvas: Canvas) {
        cutoutPaint.color = headColor
        canvas.drawRect(cutoutRectF.left, bgRectF.top, cutoutRectF.left - headWidth, bgRectF.bottom, cutoutPaint)
        canvas.drawRect(cutoutRectF.right, bgRectF.top, cutoutRectF.right + headWidth, bgRectF.bottom, cutoutPaint)
        cutoutPaint.color = arrowColor
        cutoutPaint.style = Style.STROKE
        cutoutPaint.strokeWidth = itemWidth
        canvas.drawLine(cutoutRectF.left - headWidth / 2 - arrowWidth / 2, bgRectF.top + bgRectF.height() / 2 - arrowHeight / 2,
            cutoutRectF.left - headWidth / 2 + arrowWidth / 2,
            bgRectF.top + bgRectF.height() / 2, cutoutPaint)
        canvas.drawLine(cutoutRectF.left - headWidth / 2 + arrowWidth / 2, bgRectF.top + bgRectF.height() / 2,
            cutoutRectF.left - headWidth / 2 - arrowWidth / 2,
            bgRectF.top + bgRectF.height() / 2 + arrowHeight / 2, cutoutPaint)
        canvas.drawLine(cutoutRectF.right + headWidth / 2 + arrowWidth / 2, bgRectF.top + bgRectF.height() / 2 - arrowHeight / 2,
            cutoutRectF.right + headWidth / 2 - arrowWidth / 2,
            bgRectF.top + bgRectF.height() / 2, cutoutPaint)
        canvas.drawLine(cutoutRectF.right + headWidth / 2 - arrowWidth / 2, bgRectF.top + bgRectF.height() / 2,
            cutoutRectF.right + headWidth / 2 + arrowWidth / 2,
            bgRectF.top + bgRectF.height() / 2 + arrowHeight / 2, cutoutPaint)
    }

    private fun drawMaskBg(canvas: Canvas) {
        cutoutMaskPaint.color = maskColor
        // tan(π/4) is 1, so dY equals the track height and each stripe runs at 45 degrees.
        val dY = bgRectF.height() * tan50
        // Each saveLayer is paired with a restore and clips the stripes to the unselected area on
        // one side.
        canvas.saveLayer(bgRectF.left, cutoutRectF.top, cutoutRectF.left, cutoutRectF.bottom, null)
        var i = 0
        // Starting dY left of the track lets the first diagonal still cover the lower-left corner.
        var leftDrawX = bgRectF.left - dY
        while (leftDrawX <= cutoutRectF.left) {
            // Lines are placed every 1.5 × dp8, but only every other one is drawn, so stripes
            // repeat every 3 × dp8.
            if (i % 2 == 0) {
                canvas.drawLine(leftDrawX.toFloat(), bgRectF.top, (leftDrawX + dY).toFloat(), bgRectF.bottom, cutoutMaskPaint)
            }
            i++
            leftDrawX += dp8 * 3f / 2
        }
        canvas.restore()

        canvas.saveLayer(cutoutRectF.right, cutoutRectF.top, bgRectF.right, cutoutRectF.bottom, null)
        i = 0
        // Mirrors the left side: stripes start dY right of the track and step leftward until they
        // pass the right handle.
        var rightDrawX = bgRectF.right + dY
        while (rightDrawX >= cutoutRectF.right) {
            if (i % 2 == 0) {
                canvas.drawLine((rightDrawX - dY).toFloat(), bgRectF.top, rightDrawX.toFloat(), bgRectF.bottom, cutoutMaskPaint)
            }
            i++
            rightDrawX -= dp8 * 3f / 2
        }
        canvas.restore()
    }

    fun pushVolumeData(volume: Float, invalidate: Boolean) {
        // Negative volumes are stored as 0.
        volumeList.add(if (volume < 0) 0f else volume)
        if (invalidate) {
            invalidate()
        }
    }

    fun addAllVolumeData(list: List<Float>, invalidate: Boolean) {
        // Values from the list are added as given, with no clamping.
        volumeList.addAll(list)
        if (invalidate) {
            invalidate()
        }
    }

    fun resetPlayedIndex() {
        playedIndexLocation = -1f
    }

    /**
     * Returns to collection state with no samples and a selection spanning the whole inner track.
     */
    fun resetData() {
        initCutoutRect()
        currentAnimator?.cancel()
        currentState = DrawState.CollectionState
        clearVolumeList()
        invalidate()
    }

    fun changeCountFactor(factor: Double) {
        // Nothing is redrawn until reTidyData is called.
        countFactor = factor
    }

    /*
    将 volumeList 重新采样为 maxCount 个波谱：数据少于波谱数时线性插值拉伸，否则按区间求平均
     */
    fun reTidyData(invalidate: Boolean = false) {
        if (maxCount <= 0) {
            return
        }
        // The base slot count is scaled by countFactor and rounded; a gap is then derived from the
        // resulting slot width, and the final count is recomputed from that gap. For example, 894
        // px at 15 px per slot gives 59, and a factor of 2 gives 118; 894 / 118 = 7.57, truncated
        // to 7, minus a bar width of 9 gives a gap of -2, and 894 / 7 rounds to 128 bars.
        maxCount = (((width - (bgMarginHorizontal + bgPaddingHorizontal) * 2).toFloat()
            / (defaultItemMargin + itemWidth)).toInt() * countFactor).roundToInt()
        itemMargin = ((width - (bgMarginHorizontal + bgPaddingHorizontal) * 2).toFloat() / (maxCount)).toInt() - itemWidth
        if (countFactor == 1.0) {
            itemMargin = defaultItemMargin
        }
        // The gap is floored at -4 so the slot width itemWidth + itemMargin stays positive before
        // it is used as a divisor.
        if (itemMargin <= -itemWidth) {
            itemMargin = -4f
        }
        maxCount = ((width - (bgMarginHorizontal + bgPaddingHorizontal) * 2).toFloat() / (itemWidth + itemMargin)).roundToInt()
        val indexVolumeList = mutableListOf<Float>()
        val sourceData = mutableListOf<Float>()
        var lastEnd = 0
        sourceData.clear()
        sourceData.addAll(volumeList)
        for (i in 0 until maxCount) {
            // This is the fractional source position for bar i, spread over the whole sample list.
            val index = i.toFloat() / maxCount * (sourceData.size)
            var volume: Float
            // Averages the run from lastEnd to index inclusive when shrinking, or when the source
            // is empty. Neighbouring runs share their boundary element. For
            // example, 10 values into 4 bars gives indices 0, 2.5, 5 and 7.5, so the bars are
            // s[0], avg s[0..2], avg s[2..5] and avg s[5..7].
            if (maxCount <= sourceData.size || sourceData.isEmpty()) {
                // With an empty source, each bar is 0 divided by 1, so the result is maxCount
                // zeros.
                var volumeSum = 0f
                if (lastEnd <= index.toInt()) {
                    for (j in lastEnd..index.toInt()) {
                        if (sourceData.size > j) {
                            volumeSum += sourceData[j]
                        }
                        if (j == index.toInt()) {
                            break
                        }
                    }
                }
                volume = volumeSum / (1 + index - lastEnd).toInt()

            } else {
                // When stretching, each bar is interpolated linearly between its two neighbouring
                // samples. For example, 3 samples into 5 bars gives positions 0, 0.6, 1.2, 1.8 and
                // 2.4; at 0.6 the value is s0 + 0.6 × (s1 − s0), and at 2.4 the next index, 3, is
                // out of range, so the value is s2.
                val j = Math.floor(index.toDouble()).toInt()
                val nextJ = ceil(index.toDouble()).toInt()
                volume = if (nextJ < sourceData.size) {
                    sourceData[j] + (index - j) * (sourceData[nextJ] - sourceData[j])
                } else {
                    sourceData[j]
                }
            }
            lastEnd = index.toInt()
            indexVolumeList.add(volume)
        }
        clearVolumeList()
        volumeList.addAll(indexVolumeList)
        // The flag is inverted: the view is invalidated only when false is passed.
        if (!invalidate) {
            invalidate()

        }

    }

    fun clearVolumeList() {
        volumeList.clear()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // When totalSeconds is 599 or less, presses are consumed but no handle is grabbed.
                if (totalSeconds <= 599) {
                    return true
                }
                if (currentState == DrawState.CutoutState || currentState == DrawState.PlayingState) {
                    startPoint.set(event.x, event.y)
                    preCutOutRectF.set(cutoutRectF)
                    isCatchRight = false
                    isCatchLeft = false
                    // Each grab zone is twice the handle's width and lies outside the selection
                    // edge, so a press inside the selection grabs nothing.
                    if (startPoint.x >= cutoutRectF.left - 2 * headWidth && startPoint.x <= cutoutRectF.left) {
                        isCatchLeft = true
                        seekChangeListener?.onSeekStart(getCutoutSeconds())
                    } else if (startPoint.x >= cutoutRectF.right && startPoint.x <= cutoutRectF.right + 2 * headWidth) {
                        isCatchRight = true
                        seekChangeListener?.onSeekStart(getCutoutSeconds())
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (currentState == DrawState.CutoutState || currentState == DrawState.PlayingState) {
                    val moXLength = event.x - startPoint.x
                    // This is the pixel width of 500 units of totalSeconds. The dragged edge is
                    // held so the selection stays at least this wide, and it also cannot move past
                    // the inner track bounds.
                    val maxLength = (bgRectF.width() - 2 * bgPaddingHorizontal) / totalSeconds * 500f
//                    左滑

                    if (isCatchLeft) {
                        if (preCutOutRectF.left + moXLength < bgRectF.left + bgPaddingHorizontal) {
                            cutoutRectF.left = bgRectF.left + bgPaddingHorizontal

                        } else if (preCutOutRectF.left + moXLength < preCutOutRectF.right - maxLength) {
                            cutoutRectF.left = preCutOutRectF.left + moXLength

                        } else {
                            cutoutRectF.left = preCutOutRectF.right - maxLength

                        }
                        notifySeekChange()
                        invalidate()

                    } else if (isCatchRight) {
//                        右滑
                        if (preCutOutRectF.right + moXLength > bgRectF.right - bgPaddingHorizontal) {
                            cutoutRectF.right = bgRectF.right - bgPaddingHorizontal

                        } else if (preCutOutRectF.right + moXLength > preCutOutRectF.left + maxLength) {
                            cutoutRectF.right = preCutOutRectF.right + moXLength

                        } else {
                            cutoutRectF.right = preCutOutRectF.left + maxLength

                        }
                        notifySeekChange()

                        invalidate()

                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The grab flags are cleared only on the next press in cutout or playing state.
                if (isCatchLeft || isCatchRight) {
                    seekChangeListener?.onSeekEnd(getCutoutSeconds())
                }
            }
        }
        // Always consumes the event so that move and up events keep arriving after the press.
        return true
    }

    private fun notifySeekChange() {
        val copyRect = getCutoutSeconds()
        seekChangeListener?.onSeekChange(copyRect)
    }

    private fun computeSecondPerWidth(seconds: Float): Float {
        // This is the time per pixel across the inner track. The track must have a positive width,
        // and seconds is normally totalSeconds.
        return seconds / (bgRectF.width() - bgPaddingHorizontal * 2)
    }

    fun getCutoutSeconds(seconds: Float = totalSeconds): Float {
        val secondPerWidth = computeSecondPerWidth(seconds)
        // For example, an 894 px track with 894 seconds gives 1 second per pixel, so a 300 px
        // selection returns 300.
        return round((cutoutRectF.right - cutoutRectF.left).times(secondPerWidth))
    }

    fun getStartMills(seconds: Float = totalSeconds): Int {
        val secondPerWidth = computeSecondPerWidth(seconds)
        // The left edge's offset from the inner track start, converted with the same scale and
        // truncated to an Int.
        return ((cutoutRectF.left - (bgRectF.left + bgPaddingHorizontal)) * secondPerWidth).toInt()
    }

    fun setStartMills(mills: Int) {
        val secondPerWidth = computeSecondPerWidth(totalSeconds)
        // This is the inverse of getStartMills: the time is divided by time-per-pixel and then
        // offset by the start of the inner track.
        cutoutRectF.left = mills / secondPerWidth + (bgRectF.left + bgPaddingHorizontal)
        invalidate()
    }

    fun setEndMills(mills: Int) {
        val secondPerWidth = computeSecondPerWidth(totalSeconds)
        cutoutRectF.right = mills / secondPerWidth + (bgRectF.left + bgPaddingHorizontal)
        invalidate()
    }

    fun getEndMills(seconds: Float = totalSeconds): Int {
        val secondPerWidth = computeSecondPerWidth(seconds)
        return (secondPerWidth * (cutoutRectF.right - (bgRectF.left + bgPaddingHorizontal))).toInt()
    }

    /**
     * Cancelling the animator leaves the playback line where it stopped.
     */
    fun cutoutState() {
        currentState = DrawState.CutoutState
        currentAnimator?.cancel()
        invalidate()
    }

    fun updatePlayingIndex(mills: Float) {
        playingIndex = (mills - getStartMills()) / getCutoutSeconds()
        playedIndexLocation = playingIndex * (cutoutRectF.width() + headWidth * 1f / 2) + cutoutRectF.left
        invalidate()
    }

    fun playingState() {
        currentAnimator?.cancel()
        currentState = DrawState.PlayingState
        currentAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animator runs from 0 to 1 over getEndMills minus getStartMills milliseconds and
            // moves the line across the selection at a constant speed.
            duration = getEndMills() - getStartMills().toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                playingIndex = it.animatedValue as Float
                playedIndexLocation = playingIndex * (cutoutRectF.width() + headWidth * 1f / 2) + cutoutRectF.left
                invalidate()
            }
        }
        currentAnimator?.start()
    }

    enum class DrawState {
        //        收集声波状态
        CollectionState,

        //        剪切状态
        CutoutState,

        //        播放状态
        PlayingState
    }

    /**
     * Receives the selection length in seconds: when a handle is grabbed, on every drag step, and
     * on release or cancel.
     */
    interface SeekChangeListener {
        fun onSeekChange(seconds: Float)
        fun onSeekStart(seconds: Float)
        fun onSeekEnd(seconds: Float)
    }

}
