/*
 * Response types for courses grouped by chapter; every field has a default, and only
 * chapterIndexName and isSelected are var, so only those can change after creation.
 */
package com.melberix.lunar.sourcespace.bean

/**
 * 课期下按章节分组的课程
 */
class CourseListResponse : ArrayList<CourseListResponseItem>()

data class CourseListResponseItem(
    val chapterId: Long = 0,
    val courses: List<Course> = emptyList(),
    var chapterIndexName: String = ""
)

data class Course(
    val courseId: Long = 0,
    val courseIndex: Int = 0,
    val courseName: String = "",
    val unlockTime: Long = 0,
    val wasUnlock: Boolean = false,
    var isSelected: Boolean = false
)
