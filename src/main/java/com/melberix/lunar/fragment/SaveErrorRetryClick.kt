/*
 * Retry handler for the save error dialog: it dismisses the dialog first, then runs the retry
 * callback if one was given.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

internal class SaveErrorRetryClick(
    private val dialog: CvCommonCenterPopupView,
    private val callback: (() -> Unit)?,
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        dialog.dismiss()
        callback?.invoke()
    }
}
