/*
 * View click handler that ignores the view and calls the fragment's doQuite.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

internal class QuitConfirmCallback(private val fragment: CSPythonFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.doQuite()
    }
}
