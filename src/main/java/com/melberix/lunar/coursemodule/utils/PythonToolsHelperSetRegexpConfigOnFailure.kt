/*
 * Reports failure as false along with the message, replacing a null message with an empty string
 * so the callback always gets a non-null text.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetRegexpConfigOnFailure(
    private val result: ((Boolean, String) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(
        code: Int,
        msg: String?,
    ) {
        result?.invoke(false, msg ?: "")
    }
}
