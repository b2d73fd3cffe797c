/*
 * Click handler that dismisses the dialog and then runs the optional callback, if one was given.
 */
package com.melberix.lunar.fragment

import android.view.View
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

class SaveErrorCancelListener(private val dialog: CvCommonCenterPopupView, private val callback: (() -> Unit)?) :
    (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        callback?.invoke()
    }
}
