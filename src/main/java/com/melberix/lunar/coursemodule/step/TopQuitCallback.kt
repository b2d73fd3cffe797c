/*
 * Handles the actions of the top-right quit menu for a CSKidsFragment by forwarding each choice to
 * the fragment and then dismissing the fragment's topQuitMenu. Each handler wraps its work in
 * runCatching, so an exception from the fragment call skips the dismiss and is not rethrown. Redo
 * first asks for confirmation in a dialog.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.dialog.pop.commonpopup.CvAudioCenterPopupView
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunarb2c.R

/**
 * 右上角 Menu 回调
 */
internal class TopQuitCallback(private val fragment: CSKidsFragment) : BcmQuitTopPopupView.BcmQuitCallback {
    override fun bcmQuit(view: View) {
        runCatching {
            // Quitting goes through the fragment's state check, and
            // CheckStatesBeforeFinishLinkCallback receives the outcome.
            fragment.checkStatesBeforeFinishLink(fragment.context, CheckStatesBeforeFinishLinkCallback(fragment))
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun bcmQuitSubmit(view: View) {
        runCatching {
            fragment.clickSubmit()
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun bcmQuitShare(view: View) {
        runCatching {
            fragment.clickShare()
            fragment.topQuitMenu.dismiss()
        }.exceptionOrNull()?.localizedMessage
    }

    override fun bcmQuitRedo(view: View) {
        runCatching {
            // Without a context this returns from bcmQuitRedo itself, so no dialog is shown and
            // the menu stays open.
            fragment.context ?: return
            val msgTips =
                if (fragment.isSupportEngineerCourse()) string(R.string.bcm_reset_tips2) else "确定重做吗？作品会回到初始状态哦"
            // The confirm button hands off to RedoConfirmCallback, so the redo happens only after
            // the user confirms.
            fragment.csController.showCommonDialog(
                PopupViewParams.PopupHeadIconType.TYPE_QUESTION, null, msgTips,
                string(R.string.cancel), null, "重做", RedoConfirmCallback(fragment),
                if (SettingConfigHelper.isYoungerAgeUser()) {
                    // Only younger-age users get an audio config built from a raw resource.
                    // Everyone else gets null.
                    CvAudioCenterPopupView.AudioConfig.create()
                        .setRawResource(R.raw.younger_redo_work)
                } else {
                    null
                }
            )
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun onClickSetting(view: View) {
    }
}
