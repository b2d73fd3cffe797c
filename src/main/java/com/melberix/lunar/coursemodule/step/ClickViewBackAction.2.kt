package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickViewBackAction(private val fragment: CSTartFragment) : (View) -> Unit
{
    // Forwards the click to the fragment's clickViewBack().
    override fun invoke(view: View)
    {
        fragment.clickViewBack()
    }
}
