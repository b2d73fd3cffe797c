package com.melberix.lunar.coursemodule.utils

/**
 * Stateless no-op, so one shared instance serves every caller.
 */
internal object PythonToolsHelperSetCourseInfo1 : () -> Unit {
    override fun invoke() {
        // 无操作
    }
}
