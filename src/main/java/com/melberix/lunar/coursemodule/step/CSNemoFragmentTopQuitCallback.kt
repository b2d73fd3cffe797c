/*
 * Routes each action of the quit popup to the CSNemoFragment passed in, reading and changing that
 * fragment's menus, popups and flags directly. Quit and share first dismiss the top menu inside
 * runCatching and log any exception instead of throwing it. Submit, feedback, redo and refresh
 * leave the menu as it is and hand off at once.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import android.widget.TextView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.string
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunarb2c.R

/**
 * Handles the actions of the top quit menu of [CSNemoFragment].
 */
class CSNemoFragmentTopQuitCallback(
    val fragment: CSNemoFragment
) : BcmQuitTopPopupView.BcmQuitCallback {

    override fun bcmQuit(view: View) {
        // If dismiss throws, the flag change and save below never run, and the error is only
        // logged.
        kotlin.runCatching {
            fragment.topQuitMenu.dismiss()
            fragment.shouldGoNextStep = false
            fragment.localSaveWorkAndGoNextStep(BcmQuitNextStepAction(fragment))
        }.onFailure {
            MLog.d("LunarBcmFragment", "bcmQuit show error")
        }
    }

    override fun bcmQuitSubmit(view: View) {
        fragment.checkBlockEmpty(BcmQuitSubmitHandler(fragment))
    }

    override fun bcmQuitShare(view: View) {
        kotlin.runCatching {
            fragment.topQuitMenu.dismiss()
            fragment.saveWorksAndCreateMCode(CSNemoFragment.PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE)
        }.onFailure {
            MLog.d("LunarBcmFragment", "bcmQuitShare show error")
        }
    }

    override fun bcmQuitRedo(view: View) {
        // After the popup is shown, its dialog hides the navigation bar; a null dialog skips that
        // step.
        fragment.redoConfirmPopup.show()
        (fragment.redoConfirmPopup.dialog)?.hideNavigationBar()
    }

    override fun bcmFeedback(view: View) {
        fragment.saveWorksAndCreateMCode(CSNemoFragment.PublishWorkEnum.SUBMIT_FEEDBACK)
    }

    override fun bcmRefresh(view: View) {
        fragment.refresh()
        fragment.loadingPop.show()
        // The flag is set only after refresh returns and the loading popup is shown.
        fragment.isRefreshing = true
    }

    override fun bcmChangeAssistVisible(view: TextView) {
        super.bcmChangeAssistVisible(view)
        // With no assist manager, the label is not changed.
        fragment.createAssistManager?.let {
            // Toggle the assist and show the label for the next action
            if (it.assistVisible.value == true) {
                it.setAssistVisible(false)
                view.text = string(R.string.bcm_open_assist)
            } else {
                it.setAssistVisible(true)
                view.text = string(R.string.bcm_close_assist)
            }
        }
    }

}
