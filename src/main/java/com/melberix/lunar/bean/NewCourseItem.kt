package com.melberix.lunar.bean

/**
 * 首页课程卡片。priceType 1 只显示价格前缀，其他显示前后缀；buttonType 1 为倒计时按钮（countDownTime 为秒数）；
 * sizeType 区分大小卡片；tags 最多三个。
 */
data class NewCourseItem(
    val id: String? = null,
    val title: String? = null,
    val imgUrl: String? = null,
    val router: String? = null,
    val sizeType: String? = null,
    val priceType: Int? = null,
    val pricePrefix: String? = null,
    val priceDesc: String? = null,
    val tags: List<String>? = null,
    val buttonType: Int? = null,
    val buttonText: String? = null,
    val countDownTime: String? = null,
    val commoditySku: String? = null,
    val termId: Long? = null,
    val termName: String? = null,
    val packageId: Long? = null,
    val packageName: String? = null,
    val packagePrice: String? = null,
    val presentPrice: String? = null,
    val courseFormCurrent: String? = null
)
