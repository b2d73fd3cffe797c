package com.melberix.lunar.bean.course

/**
 * 最近学习的课程（课表入口与“继续学习”弹窗）。sort 与 unlockProgress 用于定位学到第几节；isPlaying 为本地状态。
 */
data class LastStudyBean(
    val courseId: Long = 0,
    val courseName: String? = "",
    val packageId: Long = 0,
    val termId: Long = 0,
    val termName: String? = null,
    val packageTermId: Long? = null,
    val type: Int? = null,
    val sort: Long? = null,
    val unlockProgress: Long? = null,
    val coursePreviewUrl: String? = null,
    val text: String? = null,
    val applyState: Int? = null,
    val classType: Int? = null,
    val lessonType: Int? = null,
    val remainTime: Long? = null,
    val restrictFlag: Int? = null,
    val isVisitor: Boolean? = null,
    val wasActive: Boolean? = null,
    val wasUnlock: Boolean? = null,
    var isPlaying: Boolean = false
) : java.io.Serializable
