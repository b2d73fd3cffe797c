/*
 * Reports success through the same code-and-message callback, with code 0 and a null message.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetToolsLeftBarOnSuccess(
    private val result: ((Int, String?) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        result?.invoke(0, null)
    }
}
