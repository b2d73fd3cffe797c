/*
 * Gets the status bar height from the utils library's StatusBarUtil when a context is given, and
 * from system resources otherwise. It then uses that height to push a view below the bar.
 */
package com.melberix.lunar.util

import android.content.Context
import android.view.View

object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int =
        if (context == null) ScreenUtils.getStatusHeight() else com.prinetia.xzz.utils.StatusBarUtil.getStatusBarHeight(context)

    /**
     * 给沉浸式状态栏下的 View 让出状态栏的高度：加高并加上顶部内边距
     */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val height = getStatusBarHeight(context)
        // Only a fixed positive height is raised; MATCH_PARENT and WRAP_CONTENT are negative and
        // are left alone. Each call adds the height again, so apply it once per view.
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
