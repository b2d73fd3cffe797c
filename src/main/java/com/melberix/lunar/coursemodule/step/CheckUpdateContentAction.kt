/*
 * Zero-argument action that forwards to the fragment's checkHasUpdateContent, so it can be passed
 * wherever a plain callback is expected.
 */
package com.melberix.lunar.coursemodule.step

internal class CheckUpdateContentAction(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.checkHasUpdateContent()
    }
}
