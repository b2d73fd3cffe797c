package com.melberix.lunar.bean

/**
 * 新课程页的课程卡片列表。
 */
data class MineCourseListResponse(val courseCardItems: List<CourseItem>? = null)
