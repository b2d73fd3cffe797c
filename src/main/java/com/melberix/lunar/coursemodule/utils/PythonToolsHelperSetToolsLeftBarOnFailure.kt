/*
 * Passes the failure code and message unchanged to an optional callback that has the same shape.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetToolsLeftBarOnFailure(
    private val result: ((Int, String?) -> Unit)?,
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        result?.invoke(code, msg)
    }
}
