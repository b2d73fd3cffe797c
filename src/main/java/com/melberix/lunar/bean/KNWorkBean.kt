/*
 * List entry for a KN or C++ work. Only workName and submit are var and can change in place; all
 * other fields are fixed at construction.
 */
package com.melberix.lunar.bean

/**
 * KN / C++ 作品列表中的一个作品。workSourceType 2 为课程作业，isSubmit / submit 为是否已提交。
 */
data class KNWorkBean(
    val workId: Long? = null,
    var workName: String? = null,
    val workUrl: String? = null,
    val previewUrl: String? = null,
    val updateTime: Long? = null,
    val workSourceType: Int? = null,
    val termId: Long? = null,
    val courseId: Long? = null,
    val linkId: Long? = null,
    val stepId: String? = null,
    val isShared: Boolean? = null,
    var submit: Boolean? = null
) {
    /**
     * Null-safe view of submit: true reads as true, and both null and false read as false.
     */
    val isSubmit: Boolean get() = submit == true
}
