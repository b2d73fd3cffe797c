/*
 * A click-listener function that ignores the clicked view and calls the fragment's clickComplete.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickCompleteAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    override operator fun invoke(view: View)
    {
        fragment.clickComplete()
    }
}
