/*
 * Shows a save-error toast and then ends the link with finishLink; the clicked view is ignored.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

internal class QuitErrorHandler(private val fragment: CSPythonFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        (if (fragment.isSupportEngineerCourse()) {
            R.string.work_save_error2
        } else {
            R.string.work_save_error
        }).toastError()
        fragment.finishLink()
    }
}
