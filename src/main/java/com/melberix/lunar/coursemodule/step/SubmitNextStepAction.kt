/*
 * Same as NextStepClickAction: reports the step unlock, then advances to the next step.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class SubmitNextStepAction(
        private val fragment: CSKNFragment
) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
