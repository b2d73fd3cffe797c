package com.melberix.lunar.coursemodule.step

import android.view.View

/**
 * Click listener that ignores the clicked view and calls the fragment's clickViewBack.
 */
internal class ClickViewBackAction(
    private val fragment: CSKNFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.clickViewBack()
    }
}
