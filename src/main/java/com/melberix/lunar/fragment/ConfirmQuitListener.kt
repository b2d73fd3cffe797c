/*
 * Listens to the quit confirmation popup: confirming hands off to robotFragment.handleQuite, while
 * cancelling only runs the interface's default onCancel.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.view.ConfirmPopupView
import com.lxj.xpopup.core.BasePopupView

/**
 * [ConfirmQuitListener]
 * 退出回调
 */
class ConfirmQuitListener(
    private val robotFragment: RobotFragment
) : ConfirmPopupView.IConfirmQuitListener {
    override fun onCancel(popupView: BasePopupView) {
        super.onCancel(popupView)
    }

    override fun onConfirm(popupView: BasePopupView) {
        robotFragment.handleQuite()
    }

}
