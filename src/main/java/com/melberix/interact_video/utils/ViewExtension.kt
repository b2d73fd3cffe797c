/*
 * Debounces clicks: each view stores its minimum interval and its last click time as view tags.
 * The block runs only when enough time has passed, and every click is reported to the analytics
 * tracker either way.
 */
package com.melberix.interact_video.utils

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 简单扩展
 */
// 防暴力点击相关

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1L
    set(value) {setTag(1123461123, value)}

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {setTag(1123460103, value)}

private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val lastTime = triggerLastTime
    val diff = currentTime - lastTime
    // With no delay set, triggerDelay reads -1, so any non-negative gap passes. For example, last
    // 1000 and now 1300 with a delay of 500 gives a gap of 300, which rejects the click.
    val isEnable = diff >= triggerDelay
    // Stamped even when the click is rejected, so taps inside the window keep extending it.
    triggerLastTime = currentTime
    return isEnable
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun <T : View> T.clickWithTrigger(triggerDelay: Long, block: (T) -> Unit) {
    this.triggerDelay = triggerDelay
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}
