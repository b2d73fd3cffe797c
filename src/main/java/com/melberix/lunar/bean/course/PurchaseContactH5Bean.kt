package com.melberix.lunar.bean.course

import com.melberix.lunar.bean.NoProguard

/**
 * Booleans default to false and type to 1 when omitted; the other nullable fields have no default
 * and must be passed, even as null.
 */
data class PurchaseContactH5Bean(
    val wasPay: Boolean? = false, // 是否已经支付
    val packageId: Long?, // 课程包id
    val termId: Long?, // 期数id
    val teacherId: Long?, // 老师id
    val teacherName: String?, // 老师姓名
    val teacherWechatId: String?, // 老师微信号
    val qrcode: String?, // 老师二维码

    val teacherAvatar: String?, // 老师头像
    val wasAdd: Boolean? = false, // 是否已经添加过老师微信
    val phoneNumber: String?, // 手机号
    val type: Int? = 1, // 上课形式
    val wasAlert: Boolean? = false, // 是否已经询问过跳转app
    val wasBegin: Boolean? = false, // 是否已经开始上课
    val classTime: Long?, // 上课时间
    val enterpriseWeChatUrl: String?, // 企业微信二维码
    val showEnterpriseWeChatUrl: Boolean?, // 是否显示企业微信

) : NoProguard
