package com.melberix.lunar.retro2.api

import com.google.gson.annotations.SerializedName

/**
 * Reset preview-specific backend data of a course.
 */
data class PreviewCleanRequest(
    @JvmField
    @SerializedName("courseId")
    val courseId: Long
)
