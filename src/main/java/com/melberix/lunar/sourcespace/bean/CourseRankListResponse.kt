package com.melberix.lunar.sourcespace.bean

/**
 * 课程榜单：每种榜单（type 1 到 3）一项
 */
data class CourseRankListResponse(
    val topList: List<Top> = emptyList()
)
