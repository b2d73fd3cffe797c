/*
 * View helpers: gone and visible set visibility, click installs a throttled listener, and dimen
 * returns a dimension in whole pixels, or 0 for a null context.
 */
package com.melberix.utils.util

import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.annotation.DimenRes
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 防重复点击：距上次生效的点击不足 interval 毫秒的点击被丢弃
 */
fun View.click(interval: Long = 500L, action: (View) -> Unit) {
    // Each click call keeps its own time, and starting at 0 lets the first click through.
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime > interval || now - lastClickTime < 0) {
            lastClickTime = now
            action(it)
        }
        // Tracking runs for every tap, including dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun Context?.dimen(@DimenRes resId: Int): Int = this?.resources?.getDimensionPixelOffset(resId) ?: 0
