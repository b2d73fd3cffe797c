/*
 * TextWatcher that hides the given error view after every edit; with a null view it does nothing.
 */
package com.melberix.lunar.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/** 输入内容变化时隐藏错误提示 */
class ErrorTextGoneWatcher(private val errorView: TextView?) : TextWatcher {
    /**
     * Only afterTextChanged acts; the other two callbacks are required no-ops.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        errorView?.visibility = View.GONE
    }
}
