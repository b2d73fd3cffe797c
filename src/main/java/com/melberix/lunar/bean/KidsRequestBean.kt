package com.melberix.lunar.bean

/**
 * 提交 / 保存 Kids 作业作品的定位参数。
 */
data class KidsRequestBean(val workId: Long, val termId: Long, val courseId: Long, val linkId: Long, val stepId: String?)
