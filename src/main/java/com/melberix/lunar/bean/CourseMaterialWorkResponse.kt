/*
 * Maps a course to its material, material step, source file and work ids.
 */
package com.melberix.lunar.bean

/**
 * Only workId is a var, so it alone can be reassigned.
 */
data class CourseMaterialWorkResponse(
    // 课程id
    val courseId: Long? = null,
    // 教材id
    val linkId: Long? = null,
    // 教材步骤id
    val stepId: String? = null,
    //源文件id
    val materialId: Long? = null,
    //作品id
    var workId: Long? = null
)
