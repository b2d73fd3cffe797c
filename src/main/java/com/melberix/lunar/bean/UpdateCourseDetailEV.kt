package com.melberix.lunar.bean

/**
 * 课程学习进度变化后通知课表 / 课程详情刷新。
 */
data class UpdateCourseDetailEV(val termId: Long, val courseId: Long)
