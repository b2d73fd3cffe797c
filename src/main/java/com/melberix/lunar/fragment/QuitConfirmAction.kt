/*
 * Handles a quit request. While the screen recorder reports recording, it shows a quit
 * confirmation whose confirm button calls robotFragment.handleQuite. Otherwise it finishes the
 * host activity at once.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager
import com.melberix.lunar.util.string
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup

class QuitConfirmAction(private val robotFragment: RobotFragment) : () -> Unit {
    override fun invoke() {
        val context = robotFragment.requireContext()
        val title = string(R.string.sr_quit_title)
        val desc = string(R.string.sr_quit_desc)
        val continueText = string(R.string.sr_continue)
        val quitText = string(R.string.sr_quit)
        val confirmPopupView = ConfirmPopupView(context, title, desc, continueText, quitText)
        confirmPopupView.iConfirmQuitListener = (
            ConfirmQuitListener(robotFragment)
        )
        // The popup cannot be dismissed by touching outside it or pressing back, so leaving during
        // a recording needs an explicit choice. A null manager counts as not recording.
        if (RobotFragment.screenRecordViewManager?.isRecording == true) {
            XPopup.Builder(robotFragment.requireContext())
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasStatusBar(false)
                .asCustom(confirmPopupView)
                .show()
        } else {
            robotFragment.activity?.finish()
        }
    }
}
