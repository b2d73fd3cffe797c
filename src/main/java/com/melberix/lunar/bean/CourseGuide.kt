/*
 * Gson-mapped guide data: package and term IDs, a teacher H5 URL and an alert flag, each with a
 * default.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class CourseGuide(
    @SerializedName("packageId")
    val packageId: Long = 0,
    @SerializedName("termId")
    val termId: Long = 0,
    @SerializedName("teacherH5Url")
    val teacherH5Url: String = "",
    @SerializedName("wasAlert")
    val wasAlert: Boolean = false
)
