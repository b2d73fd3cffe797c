package com.melberix.lunar.coursemodule.step

import android.view.View

/**
 * Click listener that ignores the clicked view and submits through the fragment.
 */
internal class ClickSubmitAction(
    private val fragment: CSKNFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.clickSubmit()
    }
}
