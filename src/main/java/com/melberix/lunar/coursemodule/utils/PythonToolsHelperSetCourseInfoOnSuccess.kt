/*
 * A success callback that takes no arguments and has no effect when called.
 */
package com.melberix.lunar.coursemodule.utils

internal object PythonToolsHelperSetCourseInfoOnSuccess : () -> Unit {
    override fun invoke() {
        // 无操作
    }
}
