/*
 * Reports failure as false along with the message, and a null message becomes an empty string.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetPresetWordOnFailure(
    private val result: ((Boolean, String) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        result?.invoke(false, msg ?: "")
    }
}
