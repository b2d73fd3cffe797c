/*
 * When the quit popup is confirmed, the fragment's handleQuite runs.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.view.ConfirmPopupView
import com.lxj.xpopup.core.BasePopupView

class QuitConfirmListener(val fragment: RobotFragment) : ConfirmPopupView.IConfirmQuitListener {
    override fun onConfirm(popupView: BasePopupView) {
        fragment.handleQuite()
    }
}
