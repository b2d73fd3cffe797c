package com.melberix.lunar.view

import android.app.Activity
import androidx.core.view.ViewCompat

/**
 * 软键盘显隐监听（Android Q 及以下）：监听 decorView 的 WindowInsets，底部系统窗口区域超过
 * decorView 高度的 15% 时视为键盘弹出，显隐变化时回调
 */
class ImeVisibilityMonitor(private val activity: Activity, private val callback: Callback) {

    interface Callback {
        fun onImeVisibilityChanged(visible: Boolean)
    }

    private var imeVisible = false

    fun start() {
        val decorView = activity.window?.decorView ?: return
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
            val visible = view.height > 0 && insets.systemWindowInsetBottom > view.height * 0.15f
            if (visible != imeVisible) {
                imeVisible = visible
                callback.onImeVisibilityChanged(visible)
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        requestApplyInsets()
    }

    /** 重新分发 insets，例如切换全屏标志之后 */
    fun requestApplyInsets() {
        activity.window?.decorView?.let { ViewCompat.requestApplyInsets(it) }
    }

    fun stop() {
        activity.window?.decorView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
        imeVisible = false
    }
}
