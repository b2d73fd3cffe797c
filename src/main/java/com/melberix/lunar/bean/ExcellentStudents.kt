package com.melberix.lunar.bean

/**
 * 首页“少院士”组件数据：标题、更多链接与奖项列表。
 */
data class ExcellentStudents(
    val title: String? = null,
    val moreUrl: String? = null,
    val awardsItems: List<AwardsItem>? = null
)
