package com.melberix.lunar.interact

import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.util.MelbeRixHelper

/**
 * Joins the values with "_". For example, user 12, package 3, term 4, course 5 and link "a" give
 * "12_3_4_5_a".
 */
fun keyByLink(linkId: String, courseParams: CourseParams): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${courseParams.packageId}_${courseParams.term_id}_${courseParams.course_id}_$linkId"
    } catch (e: Exception) {
        ""
    }
}


/**
 * With no cached user the key starts with "_". Any exception yields "".
 */
fun keyForLinkId(courseParams: CourseParams): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${courseParams.packageId}_${courseParams.term_id}_${courseParams.course_id}"
    } catch (e: Exception) {
        ""
    }
}

fun keyForLinkId(packageId: Long, termId: Long, courseId: Long): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${packageId}_${termId}_${courseId}"
    } catch (e: Exception) {
        ""
    }
}
