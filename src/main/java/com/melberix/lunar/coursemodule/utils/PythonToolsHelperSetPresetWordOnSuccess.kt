/*
 * Reports success as true with an empty message, in the same two-argument form as the failure
 * path.
 */
package com.melberix.lunar.coursemodule.utils

internal class PythonToolsHelperSetPresetWordOnSuccess(
    private val result: ((Boolean, String) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        result?.invoke(true, "")
    }
}
