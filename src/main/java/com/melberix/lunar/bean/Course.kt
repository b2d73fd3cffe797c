/*
 * Holds one course record for Gson to fill from JSON. Fields marked with SerializedName read the
 * named key, and the other fields are matched by property name. Being a data class, it gets
 * value-based equals, hashCode, toString and copy over every constructor field.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * The bcm, video and homework work states default to -1. The click flags, editor type, restriction
 * fields, unsupported-system texts, add-teacher texts and newLive are var, so they can be changed
 * after the object is built.
 */
data class Course(
    @SerializedName("countStars")
    val countStars: Int,
    @SerializedName("courseId")
    val courseId: Long,
    @SerializedName("courseName")
    val courseName: String,
    @SerializedName("unlockTime")
    val unlockTime: Long,
    @SerializedName("wasUnlock")
    val wasUnlock: Boolean,
    @SerializedName("bcmWorkState")
    val bcmWorkState: Int = -1,
    @SerializedName("now")
    val now: Long,
    val photoWorkState: Int? = null,
    val lessonType: Int,
    val totalStars: Int,
    val videoWorkState: Int = -1,
    val homeworkState: Int = -1,
    val currentTime: Long = 0,

    var bcmWorkClick: Boolean = false,
    var homeworkClick: Boolean = false,
    var videoWorkClick: Boolean = false,

    var editorType: Int? = null,

    val classStartTime: Long = 0,
    val coursePreviewUrl: String? = "",
    val packageName: String? = "",
    val classType: Int,
    var restrictFlag: Boolean? = false,
    var restrictGuideRoute: String? = null,
    val isUnlockTimeAfterHalfYear: Boolean? = false, //解锁时间是否超过半年
    var systemUnsupported: Boolean? = false,
    var unsupportedSystemTitle: String? = "",
    var unsupportedSystemCurrentSystem: String? = "",
    var unsupportedSystemMessage: String? = "",
    var addTeacherTitle: String? = "",
    var addTeacherButton: String? = "",
    var addTeacherImage: String? = "",
    val packageContentType: String? = "0",
    var newLive: LiveRoomBean? = null
)
