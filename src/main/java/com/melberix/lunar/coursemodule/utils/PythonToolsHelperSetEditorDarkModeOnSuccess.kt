/*
 * Reports success as true to the optional result callback; when that callback is null, nothing
 * happens.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorDarkModeOnSuccess(
    private val result: ((Boolean) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        result?.invoke(true)
    }
}
