/*
 * Gson-mapped chapter with an id, a name, an unlock flag and courses.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Groups a list of Course entries under one chapter id and name.
 */
data class Chapter(
    @SerializedName("chapterId")
    val chapterId: Int,
    @SerializedName("chapterName")
    val chapterName: String,
    @SerializedName("wasUnlock")
    val wasUnlock: Boolean,
    @SerializedName("courses")
    val courses: List<Course>
)
