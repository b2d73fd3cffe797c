package com.melberix.lunar.bean

/**
 * 首页图形化课程组件中的一组课程。
 */
data class HomeGraphicalCourseItem(
    val title: String? = null,
    val items: List<NewCourseItem>? = null
)
