/*
 * View helpers: a throttled click listener that also reports to SensorsDataAutoTrackHelper,
 * visibility shortcuts, a press-scale animation, a rounded background, and partial padding and
 * margin updates. In padding and margin, Int.MAX_VALUE means "leave this side unchanged".
 */
package com.melberix.lunar.componentbase.tools

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * A single timestamp, in milliseconds, of the last accepted click, shared by every view using
 * click(). A tap on one view therefore blocks taps on any other view within the interval.
 */
private var viewClickFlag: Long = 0
fun View.click(interval: Long = 350L, action: (view: View) -> Unit): View {
    setOnClickListener {
        val currentFlag = System.currentTimeMillis()
        // A click runs when more than interval ms have passed. With 350, a click 200 ms later is
        // dropped and one 400 ms later runs. A negative gap, as when the clock moves back, is
        // accepted too.
        if (currentFlag - viewClickFlag > interval || currentFlag - viewClickFlag < 0) {
            viewClickFlag = currentFlag
            action(it)
        }
        // Tracking runs on every click, including ones the throttle dropped.
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
    return this
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@SuppressLint("ClickableViewAccessibility")
fun View.addClickScale(targetScale: Float = 0.95f, time: Long = 150): View {
    // Replaces any existing touch listener. It shrinks the view on press and restores scale 1 on
    // release, cancel or outside.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animate().scaleX(targetScale).scaleY(targetScale).setDuration(time).start()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                animate().scaleX(1f).scaleY(1f).setDuration(time).start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listener, such as one
        // set by click(), still fires.
        return@setOnTouchListener false
    }
    return this
}

fun View.setRoundRectBackground(
    solidColor: Int = Color.WHITE,
    leftTopRadius: Float = 0f,
    rightTopRadius: Float = 0f,
    rightBottomRadius: Float = 0f,
    leftBottomRadius: Float = 0f,
) {
    background = GradientDrawable().apply {
        setColor(solidColor)
        // GradientDrawable takes an x and a y radius per corner, clockwise from top-left, so each
        // value is repeated to give circular corners.
        cornerRadii = floatArrayOf(
            leftTopRadius, leftTopRadius,
            rightTopRadius, rightTopRadius,
            rightBottomRadius, rightBottomRadius,
            leftBottomRadius, leftBottomRadius
        )
    }
}

fun View.padding(
    left: Int = Int.MAX_VALUE,
    top: Int = Int.MAX_VALUE,
    right: Int = Int.MAX_VALUE,
    bottom: Int = Int.MAX_VALUE
): View {
    // Sides left at Int.MAX_VALUE keep their current padding, so padding(top = 8) changes only the
    // top. Values go through setPaddingRelative, which applies the first and third as start and
    // end.
    setPaddingRelative(
        if (left == Int.MAX_VALUE) this.paddingLeft else left,
        if (top == Int.MAX_VALUE) this.paddingTop else top,
        if (right == Int.MAX_VALUE) this.paddingRight else right,
        if (bottom == Int.MAX_VALUE) this.paddingBottom else bottom
    )
    return this
}

fun View.margin(
    leftMargin: Int = Int.MAX_VALUE,
    topMargin: Int = Int.MAX_VALUE,
    rightMargin: Int = Int.MAX_VALUE,
    bottomMargin: Int = Int.MAX_VALUE
): View {
    val layoutParams = this.layoutParams
    // If the layout params are missing or are not MarginLayoutParams, this is null and every
    // margin step does nothing.
    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    if (leftMargin != Int.MAX_VALUE) marginLayoutParams?.leftMargin = leftMargin
    if (topMargin != Int.MAX_VALUE) marginLayoutParams?.topMargin = topMargin
    if (rightMargin != Int.MAX_VALUE) marginLayoutParams?.rightMargin = rightMargin
    if (bottomMargin != Int.MAX_VALUE) marginLayoutParams?.bottomMargin = bottomMargin
    // Reassigning layoutParams makes the view lay out again, so the new margins take effect.
    marginLayoutParams?.let {
        this.layoutParams = it
    }
    return this
}
