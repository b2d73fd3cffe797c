package com.melberix.lunar.sourcespace.bean

/**
 * 旧版横向榜单的一栏；rankType 1 视频、2 作品、3 出勤
 */
data class ClassRankListItem(
    val rankType: Int,
    val rankTitle: String,
    val rankDesc: String,
    val subRankList: List<ClassRankSubListItem>?,
    val isFirst: Boolean = false,
    val isLast: Boolean = false
)
