/*
 * Shows a save-error toast, whose string depends on whether engineer courses are supported. It
 * then destroys the IM view and finishes the link.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

class QuitSaveErrorAction(
        private val fragment: CSKNFragment
) : (View) -> Unit
{


    override fun invoke(view: View)
    {
        toastError(if (fragment.isSupportEngineerCourse()) R.string.work_save_error2 else R.string.work_save_error)
        fragment.destroyImView()
        fragment.finishLink()
    }

}
