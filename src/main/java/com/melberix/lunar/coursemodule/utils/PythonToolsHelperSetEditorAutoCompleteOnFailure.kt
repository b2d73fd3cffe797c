/*
 * Turns any failure into a false result and drops the code and message; a null callback makes it a
 * no-op.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorAutoCompleteOnFailure(
    private val result: ((Boolean) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(
        code: Int,
        msg: String?,
    ) {
        result?.invoke(false)
    }
}
