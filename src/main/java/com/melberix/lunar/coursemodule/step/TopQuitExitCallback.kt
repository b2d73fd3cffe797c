/*
 * Runs after the local save on quit. A false flag does nothing, while true shows the exit dialog
 * when the parser is in live mode and finishes the link otherwise.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import android.app.Activity
import com.melberix.lunar.coursemodule.utils.CSDialogHelper

class TopQuitExitCallback(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            if (fragment.parser != null && fragment.parser?.isLiveMode == true) {
                fragment.context?.let {
                    // The fragment's context is cast to an Activity; when the fragment has no
                    // context, nothing is shown.
                    CSDialogHelper.showExitDialog(it as Activity)
                }
            } else {
                fragment.finishLink()
            }
        }
    }
}
