/*
 * Popup callback that sets the popup view visible before calling the base onShow; a null view
 * skips only that step.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SubmitPopupCallback : SimpleCallback() {
    override fun onShow(view: BasePopupView?) {
        view?.setVisibility(View.VISIBLE)
        super.onShow(view)
    }
}
