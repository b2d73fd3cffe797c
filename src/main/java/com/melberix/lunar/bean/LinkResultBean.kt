package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 环节作业结果页的数据：老师点评、作品（预览、播放地址、积木与角色数）、分享与课程定位。homeworkState 为批改状态
 * 字符串（如 PASS），workState 为 queryWorkStatus 的结果。
 */
@Parcelize
data class LinkResultBean(
    val linkType: Int = 0,
    val linkName: String = "",
    val userNickName: String? = "",
    val userAvatarUrl: String? = "",
    val teacherAvatar: String? = "",
    val teacherName: String? = "",
    val teacherComment: String? = "",
    var homeworkState: String? = "",
    var previewUrl: String? = "",
    val shareUrl: String = "",
    val shareDescription: String? = "",
    val totalBlocks: Int = 0,
    val totalRoles: Int = 0,
    val courseName: String = "",
    val courseType: Int = 0,
    val courseId: Long = 0,
    val packageId: Long = 0,
    val termId: Long = 0,
    val linkId: Long = 0,
    val stepId: String? = "",
    val stepType: Int = 0,
    val bcmUrl: String = "",
    val taskUrl: String? = "",
    val taskType: Int = 0,
    val workId: Long = 0,
    val workName: String = "",
    var workState: Int = 0,
    var workBcmUrl: String? = "",
    val workPreview: String? = "",
    var workPlayerUrl: String = "",
    val toolType: Int = 0,
    val processRecord: String? = "",
    val starNum: Int = 0,
    val completeCourse: Boolean = false,
    val wasDone: Boolean = false,
    val resource: Resource? = null,
    val bcmVersion: String = "",
    val coursePreviewUrl: String? = "",
    val package_name: String? = ""
) : Parcelable
