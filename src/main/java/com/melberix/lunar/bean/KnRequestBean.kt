package com.melberix.lunar.bean

/**
 * 提交 / 保存 KN 作业作品的定位参数；id 为复制来源作品。
 */
data class KnRequestBean(
    val workId: Long,
    val termId: Long,
    val courseId: Long,
    val linkId: Long,
    val stepId: String?,
    val id: Long? = null
)
