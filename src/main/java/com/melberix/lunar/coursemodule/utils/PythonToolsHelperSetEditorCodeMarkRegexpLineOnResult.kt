/*
 * Forwards the nullable success flag as-is to the optional callback, and does nothing if there is
 * no callback.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorCodeMarkRegexpLineOnResult(
    private val result: ((Boolean?) -> Unit)?,
) : (Boolean?) -> Unit {
    override fun invoke(succeeded: Boolean?) {
        result?.invoke(succeeded)
    }
}
