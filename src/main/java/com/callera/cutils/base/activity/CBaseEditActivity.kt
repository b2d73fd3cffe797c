package com.callera.cutils.base.activity

import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 带输入框的页面：点在当前输入框以外的地方时收起软键盘并清除焦点
 */
open class CBaseEditActivity : CBaseActivity() {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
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
}
