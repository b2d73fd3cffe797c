/*
 * Gson-mapped calendar data: a nullable chapter list plus studied and total course counts.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class CourseCalendar(
    @SerializedName("chapters")
    val chapters: List<Chapter>?,
    @SerializedName("countHaveBeenStudying")
    val countHaveBeenStudying: Int,
    @SerializedName("totalCourses")
    val totalCourses: Int
)
