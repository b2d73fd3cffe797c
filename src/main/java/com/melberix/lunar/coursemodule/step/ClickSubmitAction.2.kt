package com.melberix.lunar.coursemodule.step

import android.view.View

class ClickSubmitAction(private val fragment: CSTartFragment) : (View) -> Unit
{

    // Forwards the click to the fragment's clickSubmit().
    override operator fun invoke(view: View)
    {
        fragment.clickSubmit()
    }
}
