package com.melberix.lunar.bean

/**
 * 课表页顶部的一个课包学期；isSelected 是本地选中状态。
 */
data class CpListItem(
    val packageId: Long = 0,
    val termId: Long = 0,
    val packageName: String = "",
    val needShield: Boolean = false,
    val guideMethod: String? = null,
    var isSelected: Boolean = false
)
