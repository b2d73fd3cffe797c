package com.melberix.lunar.sourcespace.bean

/**
 * 动态红点：result 为 true 且 count 不为 0 时显示条数
 */
data class FeedRedDot(
    val result: Boolean?,
    val count: Int?
)
