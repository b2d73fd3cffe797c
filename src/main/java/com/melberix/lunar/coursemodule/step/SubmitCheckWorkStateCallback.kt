/*
 * No-argument callback that starts the fragment's update-content check.
 */
package com.melberix.lunar.coursemodule.step

internal class SubmitCheckWorkStateCallback(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.checkHasUpdateContent()
    }
}
