/*
 * Carries term, package, course, link and teacher IDs and names, a status, start and end times,
 * and a route.
 */
package com.melberix.lunar.bean

/**
 * Only route must be passed.
 */
class LivePopBean(
    val termId: Long? = 0L,
    val packageId: Long? = 0L,
    val packageName: String? = "",
    val courseId: Long? = 0L,
    val coursePreviewUrl: String? = "",
    val courseName: String? = "",
    val linkId: Long? = 0L,
    val linkName: String? = "",
    val teacherName: String? = "",
    val teacherId: Long? = 0L,
    val status: Int? = 0,
    val startTime: Long? = 0L,
    val endTime: Long? = 0L,
    val route: String?
):NoProguard
