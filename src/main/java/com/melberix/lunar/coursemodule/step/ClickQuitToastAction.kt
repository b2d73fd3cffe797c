/*
 * On click, shows a work-save error toast and then calls the fragment's finishLink.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

class ClickQuitToastAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    override operator fun invoke(view: View)
    {
        // Uses the second error text only when the fragment reports a support engineer course.
        toastError(
            if (fragment.isSupportEngineerCourse()) R.string.work_save_error2
            else R.string.work_save_error
        )
        fragment.finishLink()
    }
}
