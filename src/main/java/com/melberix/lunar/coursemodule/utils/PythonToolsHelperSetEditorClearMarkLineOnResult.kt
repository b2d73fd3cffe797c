/*
 * Passes the nullable success flag straight through to the optional callback, so a null flag stays
 * null.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetEditorClearMarkLineOnResult(
    private val result: ((Boolean?) -> Unit)?,
) : (Boolean?) -> Unit {
    override fun invoke(succeeded: Boolean?) {
        result?.invoke(succeeded)
    }
}
