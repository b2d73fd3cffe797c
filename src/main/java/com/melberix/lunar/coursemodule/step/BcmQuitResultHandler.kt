/*
 * Boolean result callback for a quit prompt: false does nothing, while true shows the exit dialog
 * in live mode and otherwise finishes the link.
 */
package com.melberix.lunar.coursemodule.step

import android.app.Activity
import com.melberix.lunar.coursemodule.utils.CSDialogHelper

class BcmQuitResultHandler(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(ensure: Boolean) {
        if (ensure) {
            // A null parser counts as not live, so finishLink runs; without a context, nothing is
            // shown.
            if (fragment.getParser()?.isLiveMode == true) {
                fragment.context?.let { ctx ->
                    CSDialogHelper.showExitDialog(ctx as Activity)
                }
            } else {
                fragment.finishLink()
            }
        }
    }
}
