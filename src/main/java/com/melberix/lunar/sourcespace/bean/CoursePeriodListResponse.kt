package com.melberix.lunar.sourcespace.bean

/**
 * 课期列表
 */
class CoursePeriodListResponse : ArrayList<CoursePeriodListResponseItem>()

/**
 * attribute 为课期难度（1 到 4），state 越小越靠前被默认选中
 */
data class CoursePeriodListResponseItem(
    val termId: Long = 0,
    val packageId: Long = 0,
    val classId: Long = 0,
    val termIndex: Int = 0,
    val attribute: Int = 0,
    val state: Int = 0,
    var isSelected: Boolean = false
)
