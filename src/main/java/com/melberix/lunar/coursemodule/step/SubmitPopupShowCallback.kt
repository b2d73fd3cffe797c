/*
 * Popup callback that forces the popup view visible when it is shown, then runs the default show
 * handling; a null view is skipped.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SubmitPopupShowCallback : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        popupView?.visibility = View.VISIBLE
        super.onShow(popupView)
    }
}
