/*
 * Converts dp to pixels rounded to the nearest pixel, so 10 dp at density 2.75 gives 28. Also
 * reads the display width in pixels.
 */
package com.melberix.toolssdk.view.indicator.buildins

import android.content.Context

object UIUtil {
    fun dip2px(context: Context, dpValue: Double): Int = (dpValue * context.resources.displayMetrics.density + 0.5).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
