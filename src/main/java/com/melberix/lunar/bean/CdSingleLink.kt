/*
 * Serializable single-card model extending CdLinkCommon with linkType as its type. As in
 * CdDoubleLink, constructor parameters without val are only arguments copied into renamed
 * read-only properties. The live fields id, url and name are declared val, so each exists both
 * under its own name and as liveId, liveUrl or liveName. Unlike CdDoubleLink, isUnlock is mutable
 * here and workState is not.
 */
package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 旧课程详情中的单卡片：学习报告、视频打卡、H5、直播等（linkType）。构造参数按课程数据命名，linkType2 即课程类型，
 * h5Url 为卡片网页地址，id / url / name / beginTime / endTime 为直播信息（秒）。其余对应关系同 CdDoubleLink。
 */
class CdSingleLink(
    linkType: Int = 0,
    linkType2: Int = 0,
    val courseName: String = "",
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
    var isUnlock: Boolean = false,
    val version: String? = null,
    val stepId: String = "",
    val stepType: Int = 0,
    val stepName: String = "",
    val bcmUrl: String = "",
    videoUrl: String = "",
    val taskType: Int = 0,
    bcmName: String = "",
    val workState: String = "",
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
    h5Url: String = "",
    val path: String = "",
    val toolType: Int = 0,
    val processRecord: String? = null,
    val resource: Resource? = null,
    val checkStatus: String = "",
    val id: String = "",
    val url: String = "",
    val name: String = "",
    val liveTeacherName: String = "",
    beginTime: Long = 0,
    endTime: Long = 0
) : CdLinkCommon(linkType), Serializable {
    // courseType comes from linkType2, while linkType itself only reaches the superclass.
    val courseType = linkType2
    val linkWebUrl = h5Url
    val taskUrl = videoUrl
    val workName = bcmName
    val workTotalBlocks = totalBlocks
    val workTotalRoles = totalRoles
    val userAvatarUrl = avatarUrl
    val userNickname = nickname
    val shareUrl = myStudyReportUrl
    val useAliVod = useAliyunVod
    val bcmVersion = version2
    // Typed nullable though filled from a non-null argument.
    val shareDescription: String? = description
    val coursePreviewUrl = coverPic
    val isFirstLink = isFirst
    // liveId duplicates id; both are read-only, so they stay equal.
    val liveId = id
    val liveUrl = url
    val liveName = name
    val liveStartTime = beginTime
    val liveEndTime = endTime

    /** 视频打卡卡片对应的上课双卡片 */
    var doubleLink: CdDoubleLink? = null
}
