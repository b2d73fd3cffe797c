/*
 * On click, reports the step unlock for the fragment and then moves it on with next.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickCompleteNextAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    override operator fun invoke(view: View)
    {
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
