package com.melberix.lunar.bean

/**
 * 首页体验课中的一项：图片、跳转与倒计时（秒）。
 */
data class HomeInformalCourseItem(
    val title: String? = null,
    val resourceUrl: String? = null,
    val router: String? = null,
    val countDownTime: String? = null
)
