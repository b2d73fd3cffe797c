/*
 * A click-listener function that ignores the clicked view and calls the fragment's goViewBack.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickViewBackGoAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        fragment.goViewBack()
    }
}
