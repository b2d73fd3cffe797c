/*
 * List entry for a Kids work. workName, bcmUrl and materialsUrl are non-null and default to an
 * empty string, while ids, times and submit may be null.
 */
package com.melberix.lunar.bean

/**
 * Kids 作品列表中的一个作品。workSourceType 2 为课程作业，submit 为是否已提交。
 */
data class KidsListBean(
    val workId: Long? = null,
    var workName: String = "",
    val previewUrl: String? = null,
    val shareUrl: String? = null,
    val bcmUrl: String = "",
    val materialsUrl: String = "",
    val updateTime: Long? = null,
    val workSourceType: Int? = null,
    val termId: Long? = null,
    val courseId: Long? = null,
    val linkId: Long? = null,
    val stepId: String? = null,
    var submit: Boolean? = null
) {
    /**
     * Reads a null submit as not submitted, so callers need no null check.
     */
    val isSubmit: Boolean get() = submit == true
}
