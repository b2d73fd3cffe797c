/*
 * Handles a save-work result. A non-null result reports the step unlock and moves the fragment on
 * with next("Nemo"). A null result means the save failed and only shows an error toast.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class CoverPopupCancelHandler(private val fragment: CSPythonFragment) : (SaveWorkResult?) -> Unit {
    override fun invoke(saveWorkResult: SaveWorkResult?) {
        // Only null counts as failure; the result's fields are never read here.
        if (saveWorkResult != null) {
            fragment.reportStepUnlock(fragment)
            fragment.next("Nemo")
        } else {
            R.string.save_fail.toastError()
        }
    }
}
