/*
 * Gives touch feedback and detects translucent or floating windows from theme attributes. It also
 * clears an activity's fixed orientation by writing the private mActivityInfo field through
 * reflection.
 */
package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View

object UiUtils {
    /**
     * 按下时半透明，抬起或取消时恢复；不拦截事件，点击照常
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setPressEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false leaves the event unconsumed, so click listeners still run;
            // ACTION_MOVE leaves alpha as it is.
            false
        }
    }

    /**
     * 窗口是否透明或悬浮（Android 8.0 上这类页面固定方向会崩溃）
     */
    @JvmStatic
    fun isTranslucentOrFloating(activity: Activity): Boolean {
        val a = activity.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating))
        val result = a.getBoolean(0, false) || a.getBoolean(1, false)
        // Both values are read before recycling, since a recycled TypedArray must not be used.
        a.recycle()
        return result
    }

    /**
     * 把页面方向改为不指定，避开 Android 8.0 透明页面固定方向的崩溃
     */
    @JvmStatic
    fun fixOrientation(activity: Activity): Boolean = try {
        val field = Activity::class.java.getDeclaredField("mActivityInfo").apply { isAccessible = true }
        (field.get(activity) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        true
    } catch (e: Exception) {
        // Any reflection failure, such as the field being absent, gives false and leaves the
        // orientation unchanged.
        false
    }
}
