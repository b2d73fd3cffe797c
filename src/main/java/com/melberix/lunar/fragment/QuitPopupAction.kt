/*
 * Builds a quit confirmation popup wired to QuitConfirmListener, then shows it only while screen
 * recording is active. Otherwise the hosting activity is finished at once without asking.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.util.string
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup

class QuitPopupAction(private val fragment: RobotFragment) : () -> Unit {
    override fun invoke() {
        val confirmPopupView = ConfirmPopupView(
            fragment.requireContext(),
            string(R.string.sr_quit_title),
            string(R.string.sr_quit_desc),
            string(R.string.sr_continue),
            string(R.string.sr_quit)
        )
        confirmPopupView.iConfirmQuitListener = (QuitConfirmListener(fragment))
        // A null screenRecordViewManager counts as not recording.
        val showPop = RobotFragment.screenRecordViewManager?.isRecording ?: false
        if (showPop) {
            // Outside touches and back presses do not dismiss the popup, so the user must pick one
            // of its buttons.
            XPopup.Builder(fragment.requireContext())
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .asCustom(confirmPopupView)
                .show()
        } else {
            fragment.activity?.finish()
        }
    }
}
