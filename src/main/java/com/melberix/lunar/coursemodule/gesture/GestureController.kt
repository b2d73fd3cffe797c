/*
 * Turns raw touches on the video layer into single taps, double taps and horizontal drags. Each
 * one goes to an overridable hook that does nothing by default. A GestureDetector classifies the
 * events. A slide starts on the first scroll whose horizontal movement exceeds its vertical
 * movement, and it ends when onTouchEvent sees the finger lift or the gesture cancel. Subclasses
 * show and hide the centred pause icon through the two helpers.
 */
package com.melberix.lunar.coursemodule.gesture

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

/**
 * 视频手势层：单击、双击、横向滑动（开始/滑动距离/结束）交给子类处理；双击暂停时在中间显示暂停图标
 */
open class GestureController(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var sliding = false

    private val pauseView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_pause)
        visibility = GONE
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event makes onTouchEvent return true, so the view keeps receiving the
        // rest of the gesture.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleClick()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Once sliding has started, vertical movement no longer matters; a scroll that is
            // mostly vertical is left unclaimed.
            if (!sliding && abs(distanceX) > abs(distanceY)) {
                sliding = true
                startSlide()
            }
            // Passes the total distance from the down point, not the per-event delta: a down at x
            // 100 and a finger now at 160 give 60.
            if (sliding && e1 != null) slideBy(e2.x - e1.x)
            return sliding
        }
    })

    init {
        addView(pauseView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        // Runs after the detector, so the last scroll reaches slideBy before stopSlide.
        if (sliding && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            sliding = false
            stopSlide()
        }
        return handled || super.onTouchEvent(event)
    }

    open fun onSingleClick() {}

    open fun onDoubleClick() {}

    open fun startSlide() {}

    /** 本次滑动从按下处起的横向距离（px，向右为正） */
    open fun slideBy(deltaX: Float) {}

    open fun stopSlide() {}

    fun showPauseView() {
        pauseView.visibility = VISIBLE
    }

    fun hidePauseView() {
        pauseView.visibility = GONE
    }
}
