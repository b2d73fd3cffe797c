package com.melberix.lunar.bean

/**
 * 课程是否被点击的事件
 * [packageId] 课程包ID
 * [termId] 学期ID
 * [courseId] 课程ID
 * [wasClick] 课程是否被点击
 */
class CourseItemWasClickEvent(
    val packageId: Long = 0,
    val termId: Long = 0,
    val courseId: Long = 0,
    val wasClick: Boolean = true
) {
}
