package com.melberix.lunar.bean

/**
 * Every field is nullable; jumpUrl alone defaults to null, not empty.
 */
data class TeacherBannerItemBean(
    // 课包名称 packageName
    val packageName: String?= "",
    // 课包id packageId
    val packageId: Int?=0,
    // 距离开课日，期第一堂课开课还有xx天 termCountDown
    val termCountDown: Int?=0,
    // 海报url posterUrl
    val posterUrl: String?="",
    // 二维码url qrcodeUrl
    val qrcodeUrl: String?="",
    // 是否已关注过公众号 wasAdd
    val wasAdd: Boolean?=false,
    // 跳转url
    val jumpUrl: String? = null
)
