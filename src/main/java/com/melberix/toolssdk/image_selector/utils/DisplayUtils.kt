/*
 * Converts dp to pixels and rounds a view's corners through its outline.
 */
package com.melberix.toolssdk.image_selector.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

object DisplayUtils {
    /**
     * Adding 0.5 before truncation rounds the result: 10dp at density 2.75 gives 27.5 + 0.5, which
     * becomes 28.
     */
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** 把 view 裁成圆角 */
    fun clipViewCornerByDp(view: View, radiusDp: Int) {
        val radius = dip2px(view.context, radiusDp.toFloat()).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) = outline.setRoundRect(0, 0, v.width, v.height, radius)
        }
        view.clipToOutline = true
    }
}
