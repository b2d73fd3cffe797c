/*
 * Popup action that starts the fragment's update-content check again.
 */
package com.melberix.lunar.coursemodule.step

internal class UpdateContentCheckCallback(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.checkHasUpdateContent()
    }
}
