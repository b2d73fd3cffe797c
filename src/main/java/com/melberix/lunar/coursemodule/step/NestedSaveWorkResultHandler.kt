/*
 * Same save-result handling, used by UpdateContentCoverHandler when there is no update content. A
 * non-null result reports the unlock and then advances with next("Nemo"); a null result shows the
 * save_fail toast.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class NestedSaveWorkResultHandler(private val fragment: CSPythonFragment) : (SaveWorkResult?) -> Unit {
    override fun invoke(saveWorkResult: SaveWorkResult?) {
        if (saveWorkResult != null) {
            // The unlock report runs before next, in both this handler and its two twins.
            fragment.reportStepUnlock(fragment)
            fragment.next("Nemo")
        } else {
            R.string.save_fail.toastError()
        }
    }
}
