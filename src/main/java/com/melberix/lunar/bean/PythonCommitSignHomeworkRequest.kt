/*
 * Names one work by its id; home_work defaults to true.
 */
package com.melberix.lunar.bean

data class PythonCommitSignHomeworkRequest(
        val work_id: Long,
        val home_work: Boolean = true
)
