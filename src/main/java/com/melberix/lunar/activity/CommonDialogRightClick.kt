/*
 * Handles clicks on the right button of a center popup by dismissing the dialog first and then
 * passing the clicked view to the optional listener.
 */
package com.melberix.lunar.activity

import android.view.View
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

/**
 * 右按钮点击
 */
internal class CommonDialogRightClick(private val dialog: CvCommonCenterPopupView, private val rightClickListener: ((View) -> Unit)?) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        rightClickListener?.invoke(it)
    }
}
