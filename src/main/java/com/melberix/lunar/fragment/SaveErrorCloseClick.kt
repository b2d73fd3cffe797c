/*
 * Close handler for the save error dialog: it dismisses the dialog, then finishes the host
 * activity, which is skipped if the fragment has no activity.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

internal class SaveErrorCloseClick(
    private val dialog: CvCommonCenterPopupView,
    private val fragment: PythonFragment,
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        dialog.dismiss()
        fragment.activity?.finish()
    }

}
