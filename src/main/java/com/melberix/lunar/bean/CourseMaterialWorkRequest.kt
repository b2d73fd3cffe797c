/*
 * Holds a nullable array of course ids for a course material work request.
 */
package com.melberix.lunar.bean

data class CourseMaterialWorkRequest(
    //课程id集合
    val courseIds: LongArray?
)
