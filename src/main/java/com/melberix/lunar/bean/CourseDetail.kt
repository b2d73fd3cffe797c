/*
 * Gson-mapped detail for one course lesson: its IDs, names, episode index, unlock and study state,
 * and preview link. Every property has a default, so Kotlin also generates a no-argument
 * constructor. Gson can build the object through it, which leaves those defaults in place for any
 * key the JSON omits.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * courseStar is filled from the JSON key countStars, not from a key matching its own name.
 */
data class CourseDetail(
    @SerializedName("courseFreeState")
    val courseFreeState: Boolean = false,
    @SerializedName("courseId")
    val courseId: Long? = null,
    @SerializedName("courseName")
    val courseName: String? = null,
    @SerializedName("countStars")
    val courseStar: Int = 0,
    //课程预览地址
    @SerializedName("coursePreviewUrl")
    val coursePreviewUrl: String? = null,
    @SerializedName("packageId")
    val packageId: Long = 0,
    @SerializedName("packageName")
    val packageName: String? = null,

    @SerializedName("termId")
    val termId: Long = 0,
    @SerializedName("studyState")
    val studyState: Boolean = true,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("unlockTime")
    val unlockTime: Long = 0,
    @SerializedName("wasUnlock")
    val wasUnlock: Boolean = false,

    //第几集
    @SerializedName("termIndex")
    val termIndex: Long = 0,
    @SerializedName("className")
    val className: String? = "",

    @SerializedName("lessonType")
    val lessonType: Int? = 0
)
