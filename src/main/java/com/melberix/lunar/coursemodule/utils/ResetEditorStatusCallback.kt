/*
 * Passes the editor reset outcome on to an optional callback, when one is set.
 */
package com.melberix.lunar.coursemodule.utils

internal class ResetEditorStatusCallback(private val call: ((Boolean) -> Unit)?) :
    ((Boolean) -> Unit) {

    override fun invoke(it: Boolean) {
        call?.invoke(it)
    }
}
