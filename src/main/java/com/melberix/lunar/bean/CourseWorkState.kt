package com.melberix.lunar.bean

/**
 * 环节作品的批改状态（NOT_COMMIT / NOT_REVIEW / PASS ...），由 queryWorkStatus 转成数字。
 */
data class CourseWorkState(val reviewState: String? = null)
