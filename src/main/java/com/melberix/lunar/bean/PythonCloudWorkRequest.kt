/*
 * Groups the ids naming one work; only materialId has a default.
 */
package com.melberix.lunar.bean

data class PythonCloudWorkRequest(
        val workId: String?,
        val termId: Long?,
        val courseId: Long?,
        val linkId: Long?,
        val stepId: String?,
        val materialId: Long? = null,
)
