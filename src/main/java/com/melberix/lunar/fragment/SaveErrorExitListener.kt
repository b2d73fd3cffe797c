/*
 * Click handler that dismisses the dialog and finishes the host activity, if it is still attached.
 */
package com.melberix.lunar.fragment

import android.view.View
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

class SaveErrorExitListener(private val dialog: CvCommonCenterPopupView, private val fragment: PythonFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        fragment.activity?.finish()
    }
}
