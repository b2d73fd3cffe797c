/*
 * Groups term, course, package, link and step ids and names; every field defaults to an empty
 * string rather than null.
 */
package com.melberix.lunar.assist.bean

data class CourseInfo(
    val termId: String? = "",
    val courseId: String? = "",
    val packageId: String? = "",
    val packageName: String? = "",
    val courseName: String? = "",
    val linkId: String? = "",
    val linkName: String? = "",
    val stepId: String? = "",
    val stepType: String? = "",
    val stepName: String? = "",
)
