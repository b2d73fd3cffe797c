package com.melberix.lunar.bean

/**
 * 学习空间的班主任：添加方式、联系方式、介绍页 / 海报 / 视频，以及是否已开课、是否已添加。
 */
data class TeacherInCharge(
    val type: Int? = null,
    val packageId: Long = 0,
    val termId: Long = 0,
    val className: String? = null,
    val teacherName: String? = null,
    val teacherAvatar: String? = null,
    val teacherWeChatId: String? = null,
    val phoneNumber: String? = null,
    val qrCode: String? = null,
    val teacherH5Url: String? = null,
    val teacherPosterUrl: String? = null,
    val teacherVideoUrl: String? = null,
    val wasBegin: Boolean = false,
    val wasAdd: Boolean = false
)
