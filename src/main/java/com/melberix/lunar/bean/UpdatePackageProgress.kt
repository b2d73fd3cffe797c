package com.melberix.lunar.bean

/**
 * 课包学习进度变化后通知课程列表刷新。
 */
data class UpdatePackageProgress(val packageId: Long)
