/*
 * Connects the KN quit popup's buttons to the fragment. Quit, submit, share, feedback and redo
 * each close the top quit menu before calling the matching fragment action, while the assist
 * toggle flips the study partner's visibility and relabels its button.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import android.widget.TextView

import com.melberix.lunar.util.string
import com.melberix.lunar.view.KnQuitCourseTopPopupView
import com.melberix.lunarb2c.R

internal class CSKNFragmentTopQuitMenuCallback(private val fragment: CSKNFragment) :
    KnQuitCourseTopPopupView.KnQuitCallback {
    override fun knQuit(view: View) {
        // Audio stops before dismissal, and runCatching swallows any exception here, unlike in
        // knFeedback and knQuitRedo.
        runCatching {
            fragment.stopImAudio()
            fragment.topQuitMenu.dismiss()
            fragment.clickQuite()
        }
    }

    override fun knQuitSubmit(view: View) {
        runCatching {
            fragment.topQuitMenu.dismiss()
            fragment.clickSubmit()
        }
    }

    override fun knQuitShare(view: View) {
        runCatching {
            fragment.topQuitMenu.dismiss()
            fragment.clickShare()
        }
    }

    override fun knFeedback(view: View) {
        fragment.topQuitMenu.dismiss()
        // Falls back to the new_works string when the fragment has no first work name.
        fragment.knFragment().doFeedback(fragment.firstWorkName ?: fragment.getString(R.string.new_works), true)
    }

    override fun knQuitRedo(view: View) {
        fragment.topQuitMenu.dismiss()
        fragment.clickRedo()
    }

    override fun knChangeAssistVisible(view: TextView) {
        super.knChangeAssistVisible(view)
        fragment.studyPartnerManager?.apply {
            // 已展开
            if (assistVisible.value == true) {
                setAssistVisible(false)
                fragment.setStudyPartnerVisibile()
                // 关闭学伴
                view.text = R.string.bcm_open_assist.string()
            } else {
                // 未展开
                setAssistVisible(true)
                fragment.setStudyPartnerVisibile()
                // 打开学伴
                view.text = R.string.bcm_close_assist.string()
            }
        }
    }
}
