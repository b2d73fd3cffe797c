package com.melberix.lunar.bean

/**
 * No field has a default, so every value must be passed explicitly.
 */
data class CourseInfo(
    val packageId: Long, //课程包ID
    val termId: Long, //课程ID
    val courseId: Long, //课节ID
    val linkId: Long, //教程ID
    val stepId: String, //关卡ID
    val lastPointId: String
)
