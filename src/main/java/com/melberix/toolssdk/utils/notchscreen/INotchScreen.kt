/*
 * Async notch query: implementations deliver hasNotch and the cutout rectangles, which may be
 * null, through the callback.
 */
package com.melberix.toolssdk.utils.notchscreen

import android.app.Activity
import android.graphics.Rect

/**
 * 异形屏(刘海屏)信息
 */
interface INotchScreen {
    fun getNotchInfo(activity: Activity, callback: (NotchScreenInfo?) -> Unit)

    class NotchScreenInfo(val hasNotch: Boolean, val notchRects: List<Rect>?)
}
