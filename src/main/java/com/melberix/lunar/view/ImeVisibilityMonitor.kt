/*
 * Tracks keyboard visibility from IME insets on the decor view and reports only changes. visible
 * starts false, so a keyboard that is hidden at start reports nothing. stop removes the listener.
 */
package com.melberix.lunar.view

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 通过窗口 insets 监听软键盘的显示与隐藏（用于没有 WindowInsetsAnimation 的旧系统）
 */
class ImeVisibilityMonitor(private val activity: Activity, private val callback: Callback) {

    interface Callback {
        fun onImeVisibilityChanged(visible: Boolean)
    }

    private var visible = false

    fun start() {
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { view, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (imeVisible != visible) {
                visible = imeVisible
                callback.onImeVisibilityChanged(imeVisible)
            }
            // Passing the insets on lets the decor view apply them as it would without the
            // listener.
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        // Requesting insets right away gives a first reading without waiting for the next layout
        // change.
        requestApplyInsets()
    }

    /** 系统栏状态变化后重新分发 insets，以便重新判断键盘状态 */
    fun requestApplyInsets() {
        ViewCompat.requestApplyInsets(activity.window.decorView)
    }

    fun stop() {
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
    }
}
