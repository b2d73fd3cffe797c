package com.melberix.lunar.bean

/**
 * 班主任信息：添加方式（type）、微信号 / 手机号 / 二维码、头像与姓名、开课时间，以及是否已提醒过。
 */
data class EcTeacherMsg(
    var type: Int? = null,
    var packageId: Long = 0,
    var termId: Long = 0,
    var teacherName: String? = null,
    var teacherAvatar: String? = null,
    var teacherWeChatId: String? = null,
    var phoneNumber: String? = null,
    var qrCode: String? = null,
    var teacherMsg: String? = null,
    var classTime: Long = 0,
    var serverTime: Long = 0,
    var wasAlert: Boolean = false
)
