package com.melberix.lunar.bean

/**
 * 班主任信息：添加方式（type）、微信号 / 手机号 / 二维码、头像与姓名、开课时间，是否已提醒过、已添加、已支付、已开课。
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
    var wasAlert: Boolean = false,
    var wasAdd: Boolean? = null, // 是否已经添加过老师微信
    var wasPay: Boolean? = null, // 是否已经支付
    var wasBegin: Boolean? = null // 是否已经开始上课
)
