/*
 * A non-null save result unlocks the step and moves on to the next one, while null, which
 * SaveWorkResultCallback sends on failure, shows a save-failure toast.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

class SubmitPopupCancelCallback(private val fragment: CSPythonFragment) : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        if (result != null) {
            fragment.reportStepUnlock(fragment)
            fragment.next("Nemo")
        } else {
            toastError(R.string.save_fail)
        }
    }
}
