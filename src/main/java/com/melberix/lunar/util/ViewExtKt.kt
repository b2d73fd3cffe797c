/*
 * Provides click listeners that throttle repeated clicks and report every click, accepted or not,
 * to the Sensors Data auto-track helper. It also provides a RecyclerView helper that
 * smooth-scrolls an off-screen item to the top. click shares one file-level flag, runnable and
 * main-looper handler across every view that uses it, so a click on any such view blocks all of
 * them. clickWithDebounce instead keeps a separate last-click time in each listener.
 */
package com.melberix.lunar.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 给View添加click事件与AOP神策拦截事件，避免在xml中针对特定View去设置AOP点击拦截
 */
private var viewClickFlag = false //多次点击标志位
/**
 * Posted on the main looper to re-enable clicks for every view registered through click.
 */
private var clickRunnable = Runnable {
    viewClickFlag = false
}
private val clickHandler = Handler(Looper.getMainLooper())
/**
 * Each tap, even an ignored one, restarts the 350 ms timer. With taps at 0, 200 and 400 ms only
 * the first runs action, and the next one runs only after a gap of 350 ms.
 */
fun View.click(action: (View) -> Unit) {
    setOnClickListener {
        if (!viewClickFlag) {
            viewClickFlag = true
            action(it)
        }
        // Removing the callback first keeps exactly one reset pending.
        clickHandler.removeCallbacks(clickRunnable)
        clickHandler.postDelayed(clickRunnable, 350)
        // 调用神策
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * @param debounceTime 防止抖动事件间隔时间
 * @param action 点击事件
 */
fun View.clickWithDebounce(debounceTime: Long = 1000, action: (v: View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            // The window is measured from the last accepted click. With the default 1000 ms, taps
            // at 0, 600 and 1100 ms run action at 0 and 1100. lastClickTime starts at 0, so the
            // first tap passes once uptime exceeds debounceTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            action(v)
            // The time is taken after action returns, so a slow action lengthens the blocked
            // window.
            lastClickTime = SystemClock.elapsedRealtime()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    })
}

/**
 * 将RecyclerView滑动到第[index]条目
 */
fun RecyclerView.smoothScrollToIndex(index: Int) {
    // For a layout manager that is not linear, manager is null and the scroll call below does
    // nothing.
    val manager = layoutManager as? LinearLayoutManager
    val firstItemPosition = manager?.findFirstVisibleItemPosition() ?: -1
    val lastItemPosition = manager?.findLastVisibleItemPosition() ?: -1
    val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }
    //跳转位置在lastItem之后或firstItem之前时，平滑滚动并使目标条目置顶
    if (index > lastItemPosition || index < firstItemPosition) {
        // Items already partly or fully on screen are not moved, even if they are not at the top.
        linearSmoothScroller.targetPosition = index
        manager?.startSmoothScroll(linearSmoothScroller)
    }
}
