package com.melberix.lunar.bean

import com.melberix.lunar.bean.course.LiveDetail

/**
 * 旧课程详情中的一个环节。type：1 普通、2 学习报告、3 视频打卡、9 直播。
 */
data class Link(
    val id: Long = 0,
    val name: String = "",
    val type: Int = 0,
    val version: String? = null,
    val previewUrl: String = "",
    val cardUrl: String = "",
    val normalIconUrl: String? = null,
    val grayIconUrl: String? = null,
    val isComplete: Boolean = false,
    val isUnlock: Boolean = false,
    val wasDone: Boolean = false,
    val wasClick: Boolean = false,
    val showComment: Boolean = false,
    val showCommentStepId: String? = null,
    val normalDetail: NormalDetail? = null,
    val videoDetail: VideoDetail? = null,
    val workDetail: WorkDetail? = null,
    val liveDetail: LiveDetail? = null,
    val studyReportDetail: StudyReportDetail? = null
)
