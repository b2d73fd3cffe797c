/*
 * Parcelable bundle carrying what the link homework intro page shows: link, teacher and student,
 * course position, task and work state. Every constructor argument has a default, so a caller can
 * pass only what it knows. Ids and counts start at 0, and most strings start at an empty string
 * rather than null.
 */
package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 环节作业介绍页的数据：环节、老师与学员、课程定位、作业与作品状态。workState 为 queryWorkStatus 的结果，
 * isComplete 是课程是否已学完。
 */
@Parcelize
data class LinkIntroduceBean(
    val linkType: Int = 0,
    val linkName: String = "",
    val teacherAvatar: String? = "",
    val teacherName: String? = "",
    val userNickName: String? = "",
    val userAvatarUrl: String? = "",
    val courseName: String? = "",
    val courseType: Int = 0,
    val courseId: Long = 0,
    val packageId: Long = 0,
    val termId: Long = 0,
    val workId: Long = 0,
    val workPlayerUrl: String? = "",
    val linkId: Long = 0,
    val bcmUrl: String? = "",
    val taskUrl: String? = "",
    val taskType: Int = 0,
    val workName: String = "",
    val workState: Int = 0,
    val workBcmUrl: String? = "",
    val workPreview: String? = "",
    val toolType: Int = 0,
    val processRecord: String? = "",
    val starNum: Int = 0,
    val stepId: String? = "",
    val stepType: Int = 0,
    val isComplete: Boolean = false,
    val wasDone: Boolean = false,
    val resource: Resource? = null,
    val bcmVersion: String? = "",
    val shareDescription: String? = "",
    val package_name: String? = "",
    val coursePreviewUrl: String? = ""
) : Parcelable {
    /**
     * Has no backing field, so Parcelize does not write it; it always reads isComplete under the
     * name completeCourse.
     */
    val completeCourse: Boolean get() = isComplete
}
