/*
 * An Activity base that hides the soft keyboard and clears focus when a touch starts outside the
 * focused EditText. It also offers helpers that show or hide the keyboard for a given view.
 */
package com.callera.cutils.base.activity

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 带输入框的页面：点在当前输入框以外的地方时收起软键盘并清除焦点
 */
open class CBaseEditActivity : CBaseActivity() {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a gesture is checked, and the event is always passed on to super, so
        // the touched view still receives it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focused = currentFocus
            if (focused is EditText) {
                val rect = Rect().also { focused.getGlobalVisibleRect(it) }
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
                    focused.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 让输入框获得焦点并弹出软键盘 */
    fun openSoftInput(view: View) {
        // Focus comes first because the input method shows for the focused view.
        view.requestFocus()
        getSystemService(InputMethodManager::class.java)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View) {
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
