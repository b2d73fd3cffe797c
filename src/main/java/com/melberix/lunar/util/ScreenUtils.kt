/*
 * Converts between dp and px and reports screen size and status bar height, all from the
 * system-wide Resources. The values therefore follow the whole display, not a window or an
 * app-level configuration. Every dp2px overload ends in the Float version, and so does every px2dp
 * overload. isPad returns false for a null context and otherwise delegates to PadUtil.
 */
package com.melberix.lunar.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 屏幕尺寸与单位换算，按整机的显示参数计算
 */
object ScreenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: at density 3.0,
     * 10.5 dp gives 31.5 + 0.5 = 32.
     */
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dpValue: Int): Int = dp2px(dpValue.toFloat())

    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int = dp2px(dpValue)

    @JvmStatic
    fun dp2px(context: Context?, dpValue: Int): Int = dp2px(dpValue.toFloat())

    @JvmStatic
    fun px2dp(pxValue: Float): Int = (pxValue / metrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dp(pxValue: Int): Int = px2dp(pxValue.toFloat())

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    /**
     * 状态栏高度（px），取不到时为 0
     */
    @JvmStatic
    fun getStatusHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform defines no such dimen, hence the fallback.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isPad(context: Context?): Boolean = context != null && PadUtil.isPad(context)

    /**
     * 裁剪 View 的圆角
     */
    @JvmStatic
    fun clipViewCornerByDp(view: View, radiusDp: Int) {
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, dp2px(radiusDp).toFloat())
            }
        }
    }
}
