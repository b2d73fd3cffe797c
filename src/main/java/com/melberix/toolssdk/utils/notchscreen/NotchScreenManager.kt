/*
 * Singleton INotchScreen that reads display cutout rectangles from the decor view's root window
 * insets.
 */
package com.melberix.toolssdk.utils.notchscreen

import android.app.Activity
import android.os.Build

/**
 * 通过 DisplayCutout(Android P 及以上) 获取刘海区域; 视图未附着时等附着后再读取
 */
class NotchScreenManager private constructor() : INotchScreen {

    override fun getNotchInfo(activity: Activity, callback: (INotchScreen.NotchScreenInfo?) -> Unit) {
        // Below Android P it reports no notch at once, on the caller's thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback(INotchScreen.NotchScreenInfo(false, null))
            return
        }
        val decorView = activity.window.decorView
        // The posted callback runs on the main thread. If the insets are still unavailable, rects
        // is null and hasNotch is false.
        decorView.post {
            val rects = decorView.rootWindowInsets?.displayCutout?.boundingRects
            callback(INotchScreen.NotchScreenInfo(!rects.isNullOrEmpty(), rects))
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent getInstance calls share one instance.
         */
        private val holder by lazy { NotchScreenManager() }

        @JvmStatic
        fun getInstance(): NotchScreenManager = holder
    }
}
