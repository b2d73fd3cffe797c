/*
 * Reacts to a work-save result: a non-null result reports the step unlock and moves to the next
 * step, and null shows a save-failure toast.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.melberix.lunarb2c.R

internal class BcmSubmitCancelCallback(private val fragment: CSPythonFragment) : (SaveWorkResult?) -> Unit {
    override fun invoke(result: SaveWorkResult?) {
        // Any non-null result counts as success; none of its fields are read.
        if (result != null) {
            fragment.reportStepUnlock(fragment)
            fragment.next("Nemo")
        }
        else {
            toastError(R.string.save_fail)
        }
    }
}
