/*
 * View click handler that shows a work-save error toast, using the engineer-course wording when
 * supported, then finishes the current link.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

internal class QuitErrorCallback(private val fragment: CSPythonFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        toastError(if (fragment.isSupportEngineerCourse()) R.string.work_save_error2 else R.string.work_save_error)
        fragment.finishLink()
    }
}
