/*
 * Routes taps from the PythonQuitTopPopupView menu to actions on the owning PythonFragment. Quit,
 * submit, share and redo first dismiss the menu and then run the action inside runCatching, so any
 * exception from either step is swallowed. Settings and assist-visibility taps are forwarded
 * directly without that wrapping.
 */
package com.melberix.lunar.fragment

import android.view.View
import android.widget.TextView

import com.melberix.lunar.view.PythonQuitTopPopupView

class TopQuitMenuCallback(private val fragment: PythonFragment) : PythonQuitTopPopupView.BcmQuitCallback {

    override fun bcmQuit(view: View) {
        runCatching {
            // Unlike the other handlers this calls dismiss without a safe call; any exception is
            // still caught by runCatching.
            fragment.topQuitMenu.dismiss()
            fragment.clickQuite()
        }
    }

    override fun bcmQuitSubmit(view: View) {
        runCatching {
            fragment.topQuitMenu?.dismiss()
            fragment.clickSubmit()
        }
    }

    override fun bcmQuitShare(view: View) {
        runCatching {
            fragment.topQuitMenu?.dismiss()
            fragment.clickShare()
        }
    }

    override fun bcmQuitRedo(view: View) {
        runCatching {
            fragment.topQuitMenu?.dismiss()
            fragment.clickRedo()
        }
    }

    override fun onClickSetting(view: View) {
        fragment.showPySettingPopup()
    }

    /**
     * Passes the tapped TextView along so the fragment can act on that view.
     */
    override fun bcmChangeAssistVisible(view: TextView) {
        fragment.onTopMenuAssistClick(view)
    }

}
