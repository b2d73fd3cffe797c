package com.melberix.lunar.sourcespace.bean

/**
 * 旧版榜单里的一名学员，rankIndex 从 1 开始
 */
data class ClassRankSubListItem(
    val rankIndex: Int,
    val avatar: String,
    val name: String,
    val rankDesc: String,
    val rankType: Int,
    val isFirst: Boolean = false,
    val isLast: Boolean = false
)
