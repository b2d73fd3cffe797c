/*
 * Reports success as true to the optional result callback and is skipped when that callback is
 * null.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorConsoleLocalizationOnSuccess(
    private val result: ((Boolean) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        result?.invoke(true)
    }
}
