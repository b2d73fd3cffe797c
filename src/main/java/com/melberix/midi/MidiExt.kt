/*
 * For example, 1080x2340 px at density 3 gives a 360dp short side and a scale of 0.96.
 */
package com.melberix.midi

import android.content.Context

/**
 * 界面缩放比例：屏幕短边（dp）相对设计稿的375dp
 */
fun getScalePixelsFloat(context: Context): Float {
    val metrics = context.resources.displayMetrics
    return minOf(metrics.widthPixels, metrics.heightPixels) / metrics.density / 375f
}
