package com.melberix.lunar.bean

/**
 * 体验课卡片：type 0/1 时展示；list 为卡片下的课程。
 */
data class InformalCardBean(
    val type: Int? = null,
    val courseId: Long? = null,
    val courseName: String? = null,
    val termId: Long? = null,
    val sort: Int? = null,
    val unlockProgress: String? = null,
    val list: List<NewCourseItem>? = null
)
