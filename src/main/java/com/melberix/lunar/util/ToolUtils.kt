/*
 * Offers a pad check that delegates to ScreenUtils, and a helper that hides an activity's system
 * bars.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.content.Context
import android.view.View

object ToolUtils {
    @JvmStatic
    fun isPad(context: Context?): Boolean = ScreenUtils.isPad(context)

    /**
     * 隐藏虚拟按键，并且全屏
     */
    @JvmStatic
    fun hideBottomUIMenu(activity: Activity) {
        // Assignment replaces any flags set earlier on the decor view; the sticky flag lets
        // swiped-in bars hide again.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
