/*
 * Save-work result handler. A non-null result reports the step unlock and then calls next("Nemo");
 * a null result means failure and shows the save_fail toast.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class SaveWorkResultHandler(private val fragment: CSPythonFragment) : (SaveWorkResult?) -> Unit {
    override fun invoke(saveWorkResult: SaveWorkResult?) {
        if (saveWorkResult != null) {
            fragment.reportStepUnlock(fragment)
            fragment.next("Nemo")
        } else {
            R.string.save_fail.toastError()
        }
    }
}
