/*
 * false uses GONE, so the hidden view takes no layout space.
 */
package com.melberix.creativecenter.customview.keyboard

import android.view.View

/** 显示（VISIBLE）或隐藏（GONE） */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
