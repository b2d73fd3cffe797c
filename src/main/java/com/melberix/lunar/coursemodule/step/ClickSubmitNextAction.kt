/*
 * On click, reports the step unlock for the fragment and then calls next.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickSubmitNextAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
