package com.melberix.lunar.bean

/**
 * 首页课程数据：当前正式课详情与正式课列表。
 */
data class HomePageResponse(
    val courseDetail: CourseDetail? = null,
    val formalCoursesItems: List<HomeFormalCourseItem>? = null
)
