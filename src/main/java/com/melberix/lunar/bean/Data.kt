/*
 * Holds one lesson entry parsed from JSON with Gson. Each annotated property maps to the key of
 * the same name. The entry covers course, package and term ids, unlock and current times, star
 * counts, and click and state values for homework, video, photo and other work. The trailing
 * mutable, nullable properties carry route, unsupported-system and add-teacher prompt text, plus
 * an optional live room.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy use every constructor property, including the mutable
 * ones. Changing restrictFlag or a prompt string after storing an instance in a hash-based
 * collection therefore changes its hash.
 */
data class Data(
        @SerializedName("bcmWorkClick")
        val bcmWorkClick: Boolean,
        @SerializedName("bcmWorkState")
        val bcmWorkState: Int,
        @SerializedName("photoWorkState")
        val photoWorkState: Int?,
        @SerializedName("countStars")
        val countStars: Int,
        @SerializedName("totalStars")
        val totalStars: Int,
        @SerializedName("courseId")
        val courseId: Long,
        @SerializedName("courseName")
        val courseName: String,
        @SerializedName("coursePreviewUrl")
        val coursePreviewUrl: String,
        @SerializedName("homeworkClick")
        val homeworkClick: Boolean,
        @SerializedName("homeworkState")
        val homeworkState: Int,
        @SerializedName("wasActive")
        val wasActive: Boolean,
        @SerializedName("now")
        val now: Long,
        @SerializedName("packageId")
        val packageId: Long,
        @SerializedName("packageName")
        val packageName: String,
        @SerializedName("termId")
        val termId: Long,
        @SerializedName("unlockTime")
        val unlockTime: Long,
        @SerializedName("videoWorkClick")
        val videoWorkClick: Boolean,
        @SerializedName("videoWorkState")
        val videoWorkState: Int,
        @SerializedName("wasClicked")
        val wasClicked: Boolean,
        @SerializedName("wasUnlock")
        val wasUnlock: Boolean,
        @SerializedName("lessonType")
        val lessonType: Int,
        @SerializedName("restrictFlag") var restrictFlag: Boolean? = false,
        /**
         * 控制上课路由
         */
        @SerializedName("restrictGuideRoute") var restrictGuideRoute: String? = null,
        /**
         * 上课环境提示
         */
        var systemUnsupported: Boolean? = false,
        var unsupportedSystemTitle: String? = "",
        var unsupportedSystemCurrentSystem: String? = "",
        var unsupportedSystemMessage: String? = "",
        /**
         * 开班指引
         */
        var addTeacherTitle: String? = "",
        var addTeacherButton: String? = "",
        var addTeacherImage: String? = "",
        var newLive: LiveRoomBean? = null
)
