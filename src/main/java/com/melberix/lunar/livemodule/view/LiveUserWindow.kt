/*
 * A floating live-room panel that lays out a stream wall, a seat view and a hands-up view in one
 * horizontal row, lets the user drag the stream panel with a ViewDragHelper, and collapses or
 * expands the two side views with chained animations. After inflation, a one-shot layout listener
 * computes the row's centred left offsets, and onLayout reuses them together with any position
 * left by a drag. Touches reach the drag helper only inside the stream panel; a tap toggles
 * collapse, and capturing a drag starts a collapse. The flags isAnimating, isViewDragging,
 * isShowing and isUserWindowShow are shared by layout, touch and animation code to keep them from
 * overlapping. A separate countdown shows a clock, formats each tick, and re-rounds the stream
 * wall corners when the clock appears or disappears.
 */
package com.melberix.lunar.livemodule.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.coursemodule.view.EaseCubicInterpolator
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import kotlin.math.max
import kotlin.math.min

/**
 * Children are added by inflating live_user_window into this layout in onFinishInflate, which
 * Android calls only after this view is inflated from XML.
 */
class LiveUserWindow @JvmOverloads constructor(context: Context, attr: AttributeSet?) :
    ConstraintLayout(context, attr) {

    private lateinit var mShowAnimSet: AnimatorSet
    private lateinit var mHideAnimSet: AnimatorSet
    private var clStreamView: View? = null
    private var streamWallView: LiveStreamWallView? = null
    private var userSeatView: LiveSeatView? = null
    private var flHandUpView: View? = null
    private var handsUpView: LiveHandsUpView? = null
    private var handsUpLottie: LottieAnimationView? = null
    private var tvCountDownTime: TextView? = null
    private var mCountDown: CountDown? = null
    /**
     * Scratch buffer for getLocationInWindow, reused on every touch test instead of allocating;
     * each isTouchPointInView call overwrites it twice.
     */
    private val mLocation = IntArray(2)

    /**
     * True from the start of an expand until its fade-in ends; while set, onViewPositionChanged
     * does not move the side views, so the stream panel's slide back does not drag them along.
     */
    private var isShowing = false
    /**
     * Set when the drag helper captures a child and cleared on ACTION_UP or ACTION_CANCEL; while
     * it is set, onLayout does nothing so a layout pass cannot snap the dragged view back.
     */
    private var isViewDragging = false
    /**
     * Guards hide and show against starting twice and stops tryCaptureView from capturing
     * mid-animation; it stays set until the last chained animator ends.
     */
    private var isAnimating = false
    /**
     * Whether the seat and hands-up views are expanded; it starts true and flips only in the final
     * animation listener of a hide or a show.
     */
    private var isUserWindowShow = true

    private val mInterpolatorHide by lazy { EaseCubicInterpolator(0.4f, 0.0f, 1f, 1f) }
    private val mInterpolatorShow by lazy { EaseCubicInterpolator(0f, 0f, 0.2f, 1f) }

    private val mLinearInterpolator by lazy { LinearInterpolator() }

    /**
     * Used both as the gap between the three views in the row and as the corner radius.
     */
    private val dp8 by lazy { context.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_8) }

    /**
     * -1 means not yet computed; onLayout leaves the ConstraintLayout placement untouched until
     * the layout listener sets this to zero or more.
     */
    private var mStreamViewOriginalLeft: Int = -1
    private var mSeatViewOriginalLeft: Int = -1
    private var mHandsUpViewOriginalLeft: Int = -1
    /**
     * Stay -1 until a drag is released or an expand slides the panel back; onLayout then places
     * the stream panel here instead of at its original spot.
     */
    private var finalLeft: Int = -1
    private var finalTop: Int = -1

    override fun onFinishInflate() {
        super.onFinishInflate()
        val rootView = View.inflate(context, R.layout.live_user_window, this)

        tvCountDownTime = rootView.findViewById(R.id.tv_live_user_window_clock)
        clStreamView = rootView.findViewById(R.id.cl_live_user_window_bg)
        streamWallView = rootView.findViewById(R.id.lsv_live_user_window)
        userSeatView = rootView.findViewById(R.id.luv_live_user_window)
        handsUpLottie = rootView.findViewById(R.id.lav_live_user_window_hand_up)
        handsUpView = rootView.findViewById(R.id.huv_live_user_window)
        flHandUpView = rootView.findViewById(R.id.fl_live_user_window_hand_up)

        // The listener removes itself on its first call, so the offsets come from the first
        // measurement only and later size changes do not recompute them.
        clStreamView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                clStreamView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // For example, with a width of 1000, wall 300, seat 200, hands-up 100 and dp8 16,
                // the total is 632, so the wall starts at 184, the seat at 500 and hands-up at
                // 716; a row wider than the layout starts at 0.
                val totalWidth =
                    (streamWallView?.measuredWidth ?: 0) +
                        dp8 +
                        (userSeatView?.measuredWidth ?: 0) +
                        dp8 +
                        (handsUpView?.measuredWidth ?: 0)
                mStreamViewOriginalLeft = (measuredWidth - totalWidth) / 2
                if (mStreamViewOriginalLeft < 0) {
                    mStreamViewOriginalLeft = 0
                }

                mSeatViewOriginalLeft = mStreamViewOriginalLeft +
                    (streamWallView?.measuredWidth ?: 0) + dp8
                mHandsUpViewOriginalLeft = mSeatViewOriginalLeft +
                    (userSeatView?.measuredWidth ?: 0) + dp8
                log("onGlobalLayout->streamWallView.measuredWidth:${streamWallView?.measuredWidth}" +
                        "-mStreamViewOriginalLeft:${mStreamViewOriginalLeft}" +
                        "-mSeatViewOriginalLeft:${mSeatViewOriginalLeft}")
                // invalidate only asks for a redraw; the new offsets are used by onLayout on the
                // next layout pass.
                invalidate()
            }
        })

        // One toggle is shared: the seat view gets it both as a normal click listener and through
        // its own clickListener property.
        val clickListener = OnClickListener {
            if (isUserWindowShow) {
                hideSeatViewAnim()
            } else {
                showSeatViewAnim()
            }
        }
        clStreamView?.setOnClickListener(clickListener)
        userSeatView?.setOnClickListener(clickListener)
        userSeatView?.clickListener = {
            clickListener.onClick(userSeatView)
        }
        // The button reacts only when fully opaque, which is after a hide has faded it in; during
        // its fade-out in an expand, taps are ignored.
        flHandUpView?.setOnClickListener {
            if (flHandUpView?.alpha == 1f) {
                handsUpLottie?.let {
                    if (!it.isAnimating) {
                        it.playAnimation()
                    }
                }
                handsUpView?.callHandsUp()
            }
        }
        // Run once with the alpha and clock visibility as inflated, so the first corners match the
        // initial state.
        updateCorner()
    }

    // Rounds only the stream wall corners left free by the hands-up button and the countdown clock
    @SuppressLint("WrongConstant")
    private fun updateCorner() {
        val radius = dp8.toFloat()
        // The combined case must be tested first, because each single-condition branch would also
        // match it.
        if (flHandUpView?.alpha == 1f && tvCountDownTime?.visibility == View.VISIBLE) {
            streamWallView?.setRoundRect(radius, 1)
            streamWallView?.setBackgroundResource(R.drawable.live_bg_left_top_radius)
        } else if (flHandUpView?.alpha == 1f) {
            streamWallView?.setRoundRect(radius, 5)
            streamWallView?.setBackgroundResource(R.drawable.live_bg_left_topbottom_radius)
        } else if (tvCountDownTime?.visibility == View.VISIBLE) {
            streamWallView?.setRoundRect(radius, 3)
            streamWallView?.setBackgroundResource(R.drawable.live_bg_top_leftright_radius)
        } else {
            streamWallView?.setRoundRect(radius, 15)
            streamWallView?.setBackgroundResource(R.drawable.live_bg_stream)
        }
    }

    /**
     * Before the offsets exist, the inherited ConstraintLayout placement is kept as is.
     * Afterwards, the stream panel goes to the dragged position if there is one, and the side
     * views go back to their original lefts at the panel's top.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (isViewDragging) {
            return
        }
        super.onLayout(changed, l, t, r, b)
        if (mStreamViewOriginalLeft >= 0) {
            val l1 = if (finalLeft < 0) mStreamViewOriginalLeft else finalLeft
            var l3 = mSeatViewOriginalLeft
            val l4 = if (finalTop < 0) clStreamView?.top else finalTop
            clStreamView?.layout(
                l1,
                l4 ?: 0,
                l1 + (clStreamView?.measuredWidth ?: 0),
                (l4 ?: 0) + (clStreamView?.measuredHeight ?: 0)
            )
            userSeatView?.layout(
                l3,
                l4 ?: 0,
                l3 + (userSeatView?.measuredWidth ?: 0),
                (l4 ?: 0) + (userSeatView?.measuredHeight ?: 0)
            )
            l3 = mHandsUpViewOriginalLeft
            handsUpView?.layout(
                l3,
                l4 ?: 0,
                l3 + (handsUpView?.measuredWidth ?: 0),
                (l4 ?: 0) + (handsUpView?.measuredHeight ?: 0)
            )
        }
    }

    /**
     * The bounds are the view's location relative to this layout plus its measured size. A point
     * on an edge counts as inside.
     */
    private fun isTouchPointInView(view: View?, x: Float, y: Float): Boolean {
        // The child's window position minus this layout's window position gives its offset in this
        // layout's coordinates, the same space as MotionEvent x and y here.
        view?.getLocationInWindow(mLocation)
        var left = mLocation[0]
        var top = mLocation[1]
        getLocationInWindow(mLocation)
        left -= mLocation[0]
        top -= mLocation[1]
        val right = left + (view?.measuredWidth ?: 0)
        val bottom = top + (view?.measuredHeight ?: 0)
        return y in top.toFloat()..bottom.toFloat() && x >= left && x <= right
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 拦截某个事件，若拦截，则会交给自己的onTouchEvent处理
        return if (ev?.action == MotionEvent.ACTION_CANCEL || ev?.action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel()
            false
        } else if (ev != null && isTouchPointInView(clStreamView, ev.x, ev.y)) {
            mDragHelper.shouldInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            log("MotionEvent.ACTION_UP")
            // Clearing this lets onLayout run again once the finger lifts.
            isViewDragging = false
        }
        // Up and cancel are forwarded even outside the panel so the helper can release its
        // captured view and call onViewReleased.
        if (event != null && (event.action == MotionEvent.ACTION_UP ||
                    event.action == MotionEvent.ACTION_CANCEL ||
                    isTouchPointInView(clStreamView, event.x, event.y))) {
            mDragHelper.processTouchEvent(event)
            return true
        }
        return false
    }

    /**
     * Drives smoothSlideViewTo and settleCapturedViewAt: each frame, continueSettling moves the
     * view and returns true while settling is unfinished, so invalidate schedules the next step.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun hideSeatViewAnim() {
        if (isAnimating) {
            return
        }
        isAnimating = true
        // One holder is shared by both fade-out animators.
        val alphaValue = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val seatViewAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(userSeatView, alphaValue)
        val handUpViewAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(handsUpView, alphaValue)
        seatViewAlphaAnim.interpolator = mLinearInterpolator
        handUpViewAlphaAnim.interpolator = mLinearInterpolator

        // A view animation that shifts only the drawing of the side views 24 pixels left over 200
        // ms; their layout positions do not change.
        val hideTranAnim = TranslateAnimation(0f, -24f, 0f, 0f)
        hideTranAnim.duration = 200
        hideTranAnim.interpolator = mInterpolatorHide

        val handUpShowAlphaValue = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val handUpShowAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(
            flHandUpView,
            handUpShowAlphaValue
        )
        handUpShowAlphaAnim.interpolator = mLinearInterpolator
        handUpShowAlphaAnim.duration = 200
        // The flags are cleared only when this second stage ends, so a full hide takes about 400
        // ms, during which toggles and drag captures are refused.
        handUpShowAlphaAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                flHandUpView?.alpha = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isUserWindowShow = false
                isAnimating = false
                updateCorner()
            }
        })

        mHideAnimSet = AnimatorSet()
        // The set's duration overrides its children's, so both fades last 200 ms.
        mHideAnimSet.duration = 200
        mHideAnimSet.playTogether(seatViewAlphaAnim, handUpViewAlphaAnim)

        mHideAnimSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                userSeatView?.startAnimation(hideTranAnim)
                handsUpView?.startAnimation(hideTranAnim)
            }

            // The side views are made GONE only after they finish fading, and only then does the
            // hands-up button start to fade in, so the two stages run one after the other.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                userSeatView?.visibility = View.GONE
                handsUpView?.visibility = View.GONE
                handUpShowAlphaAnim.start()
            }
        })
        mHideAnimSet.start()
    }

    /**
     * Step one slides the stream panel back to its original left at its current top through the
     * drag helper, animated by computeScroll. finalLeft is updated so later layouts keep it there,
     * while finalTop keeps any vertical drag. The rest of the expand starts 100 ms later.
     */
    private fun showSeatViewAnim() {
        if (isAnimating) {
            return
        }
        isShowing = true
        isAnimating = true

        finalLeft = mStreamViewOriginalLeft
        clStreamView?.let {
            mDragHelper.smoothSlideViewTo(it, finalLeft, it.top)
        }
        invalidate()

        postDelayed({
            innerShowSeatViewAnim()
        }, 100)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun innerShowSeatViewAnim() {
        // This animator fades the hands-up button out, from 1 to 0.
        val handUpShowAlphaValue = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val handUpShowAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(
            flHandUpView,
            handUpShowAlphaValue
        )
        handUpShowAlphaAnim.interpolator = mLinearInterpolator
        handUpShowAlphaAnim.duration = 200

        val showAlphaValue = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val seatViewAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(userSeatView, showAlphaValue)
        val handUpAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(handsUpView, showAlphaValue)
        seatViewAlphaAnim.interpolator = mLinearInterpolator
        handUpAlphaAnim.interpolator = mLinearInterpolator

        val showTranAnim = TranslateAnimation(0f, 24f, 0f, 0f)
        showTranAnim.duration = 200
        showTranAnim.interpolator = mInterpolatorShow

        mShowAnimSet = AnimatorSet()
        mShowAnimSet.duration = 200

        mShowAnimSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                userSeatView?.alpha = 0f
                handsUpView?.alpha = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isUserWindowShow = true
                isAnimating = false
                isShowing = false
                updateCorner()
            }
        })

        // The side views start sliding 24 pixels right as the button begins fading. When it ends,
        // they become visible and fade in together; the set is new on each call, so playTogether
        // adds its children only once.
        handUpShowAlphaAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                userSeatView?.startAnimation(showTranAnim)
                handsUpView?.startAnimation(showTranAnim)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                userSeatView?.visibility = View.VISIBLE
                handsUpView?.visibility = View.VISIBLE
                mShowAnimSet.playTogether(seatViewAlphaAnim, handUpAlphaAnim)
                mShowAnimSet.start()
            }
        })

        handUpShowAlphaAnim.start()
    }

    private val mDragHelper: ViewDragHelper by lazy {
        // Created lazily on first touch or show, with sensitivity 1f.
        ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                log("tryCaptureView")
                // Capturing any of the three views marks a drag and collapses the row if it is
                // expanded, so the panel is always dragged with the side views hiding.
                if (isAnimating) {
                    log("tryCaptureView->isAnimating, return")
                    return false
                } else if (child == clStreamView || child == userSeatView || child == handsUpView) {
                    isViewDragging = true
                    if (isUserWindowShow) {
                        hideSeatViewAnim()
                    }
                    return true
                }
                return false
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Keeps the side views to the right of the panel while it moves; for example, a
                // left of 50 with a 300 wall and dp8 of 16 puts the seat at 366.
                if (changedView == clStreamView && !isShowing) {
                    val sl = left + (streamWallView?.measuredWidth ?: 0) + dp8
                    val hl = sl + (userSeatView?.measuredWidth ?: 0) + dp8
                    userSeatView?.layout(sl, top,
                            sl + (userSeatView?.measuredWidth ?: 0), top + (userSeatView?.measuredHeight ?: 0))
                    handsUpView?.layout(hl, top,
                            hl + (handsUpView?.measuredWidth ?: 0), top + (handsUpView?.measuredHeight ?: 0))
                }
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
                log("onViewCaptured")
            }

            // Keeps the panel between paddingStart and the right edge; with a width of 1000 and a
            // panel of 300, the left stays within paddingStart..700.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val l = max(left, paddingStart)
                return min(l, width - (clStreamView?.width ?: 0))
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val t = max(top, paddingTop)
                return min(t, height - (clStreamView?.height ?: 0))
            }

            // The release position is stored for onLayout, and settling to where the view already
            // is means there is no fling or snap.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                finalLeft = clStreamView?.left ?: 0
                finalTop = clStreamView?.top ?: 0
                mDragHelper.settleCapturedViewAt(finalLeft, finalTop)
                invalidate()
            }

            // A nonzero range on each axis lets ViewDragHelper treat movement as a drag even over
            // clickable children.
            override fun getViewHorizontalDragRange(child: View): Int {
                return 1
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }
        })
    }

    /**
     * @param resting 直播开播倒计时
     */
    fun startCountDown(resting: Long) {
        // The argument is used as seconds: it is multiplied by 1000 for a timer ticking every 1000
        // ms. Two extra seconds are added here, and parseTime subtracts them again. For example,
        // 90 gives a 92000 ms timer whose first tick shows 01:30. Any running timer is cancelled
        // first.
        toastNormal(R.string.live_begin_count_down)
        tvCountDownTime?.visibility = View.VISIBLE
        updateCorner()
        var delaySecond = resting
        delaySecond = (delaySecond + 2) * 1000
        mCountDown?.cancel()
        mCountDown = null
        mCountDown = CountDown(delaySecond, 1000)
        mCountDown?.start()
    }

    /**
     * Cancelled here so that ticks stop updating a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        mCountDown?.cancel()
        mCountDown = null
        super.onDetachedFromWindow()
    }

    private fun parseTime(millisUntilFinished: Long) {
        // Rounding absorbs tick jitter. Once fewer than two seconds remain, gap is zero or
        // negative; neither formatting branch fires, so the clock reads 00:00.
        val gap = Math.round(millisUntilFinished / 1000.0) - 2
        var minute = gap / 60
        val second = gap % 60

        var d: String? = null
        var f: String? = null
        var s = "00"
        // hours are shown only once more than 60 minutes remain
        if (minute > 60) {
            val hour = minute / 60
            d = if (hour <= 9) {
                "0$hour"
            } else {
                hour.toString()
            }
            minute %= 60
        }
        if (minute > 0) {
            f = if (minute <= 9) {
                "0$minute"
            } else {
                minute.toString()
            }
        }
        if (second > 0) {
            s = if (second <= 9) {
                "0$second"
            } else {
                second.toString()
            }
        }
        tvCountDownTime?.text = StringBuilder().apply {
            if (d != null) {
                append(d).append(":")
            }
            append(f ?: "00").append(":").append(s)
        }.toString()
    }

    /**
     * An inner class, so each tick can reach tvCountDownTime and parseTime in the enclosing view.
     */
    private inner class CountDown(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            parseTime(millisUntilFinished)
        }

        /**
         * Hides the clock and re-rounds the corners for the layout without it before showing the
         * stop toast.
         */
        override fun onFinish() {
            tvCountDownTime?.visibility = View.GONE
            updateCorner()
            toastNormal(context.getString(R.string.live_count_down_stop))
        }
    }
}
