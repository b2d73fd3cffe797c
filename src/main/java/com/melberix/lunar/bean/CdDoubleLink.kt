/*
 * Serializable card model that extends CdLinkCommon and is built from course data, with type
 * passed straight to the superclass. Constructor parameters without val are plain arguments: each
 * is copied once into a read-only property under a card-facing name, so the original name, such as
 * videoUrl or bcmName, is not itself a property. All other fields keep their constructor names,
 * and only completeCourse and workState can change later.
 */
package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 旧课程详情中的“上课 + 作业”双卡片（Nemo 或互动视频环节）。构造参数按课程数据命名，卡片读的名字见各属性：
 * type 即 linkType，version2 为作品 bcm 版本，videoUrl 为任务视频，bcmName 为作品名，myStudyReportUrl 为分享链接。
 */
class CdDoubleLink(
    type: Int = 0,
    val courseName: String = "",
    val courseType: Int = 0,
    val courseId: Long = 0,
    val packageId: Long = 0,
    val termId: Long = 0,
    val packageName: String? = "",
    val linkId: Long = 0,
    val linkName: String = "",
    val previewUrl: String = "",
    val cardUrl: String = "",
    val isComplete: Boolean = false,
    var completeCourse: Boolean = false,
    val wasDone: Boolean = false,
    val wasClick: Boolean = false,
    val isUnlock: Boolean = false,
    val version: String? = null,
    val stepId: String = "",
    val stepType: Int = 0,
    val stepName: String = "",
    val bcmUrl: String = "",
    videoUrl: String = "",
    val taskType: Int = 0,
    bcmName: String = "",
    var workState: String = "",
    val workId: Long = 0,
    val workBcmUrl: String = "",
    val workPreview: String = "",
    val workPlayerUrl: String = "",
    totalBlocks: Int = 0,
    totalRoles: Int = 0,
    val teacherName: String = "",
    val teacherAvatar: String = "",
    avatarUrl: String = "",
    nickname: String = "",
    myStudyReportUrl: String = "",
    val comment: String = "",
    useAliyunVod: Boolean = false,
    val vid: String? = null,
    val starNum: Int = 0,
    val showComment: Boolean = false,
    val showCommentStepId: String? = null,
    val normalIconUrl: String? = null,
    val grayIconUrl: String? = null,
    version2: String? = null,
    description: String = "",
    coverPic: String = "",
    isFirst: Boolean = false,
    val path: String = "",
    val toolType: Int = 0,
    val processRecord: String? = null,
    val resource: Resource? = null
) : CdLinkCommon(type), Serializable {
    // The renamed copies are fixed at construction and never change afterwards.
    val taskUrl = videoUrl
    val workName = bcmName
    val workTotalBlocks = totalBlocks
    val workTotalRoles = totalRoles
    val userAvatarUrl = avatarUrl
    val userNickname = nickname
    val shareUrl = myStudyReportUrl
    val useAliVod = useAliyunVod
    // bcmVersion comes from version2, not from the version property.
    val bcmVersion = version2
    // Typed nullable even though description is a non-null argument, so readers must still handle
    // null.
    val shareDescription: String? = description
    val coursePreviewUrl = coverPic
    val isFirstLink = isFirst
}
