/*
 * Turns any failure into a false result and ignores the code and message; if the callback is null,
 * nothing happens.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorConsoleLocalizationOnFailure(
    private val result: ((Boolean) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(
        code: Int,
        msg: String?,
    ) {
        result?.invoke(false)
    }
}
