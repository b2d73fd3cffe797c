/*
 * Click handler that reports the step unlock for this fragment, then moves on to the next step.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class NextStepClickAction(
        private val fragment: CSKNFragment
) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
