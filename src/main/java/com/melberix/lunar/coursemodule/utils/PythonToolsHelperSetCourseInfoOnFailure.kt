/*
 * Passes a failure's code and message unchanged to the optional callback, and does nothing when
 * that callback is null.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetCourseInfoOnFailure(
    private val failResult: ((Int, String?) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(
        code: Int,
        msg: String?,
    ) {
        failResult?.invoke(code, msg)
    }
}
