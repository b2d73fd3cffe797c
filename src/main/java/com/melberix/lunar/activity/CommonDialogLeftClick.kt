/*
 * Handles clicks on the left button of a center popup by dismissing the dialog first and then
 * passing the clicked view to the optional listener.
 */
package com.melberix.lunar.activity

import android.view.View
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

/**
 * 左按钮点击
 */
internal class CommonDialogLeftClick(private val dialog: CvCommonCenterPopupView, private val leftClickListener: ((View) -> Unit)?) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        leftClickListener?.invoke(it)
    }
}
