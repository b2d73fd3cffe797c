package com.melberix.lunar.bean

/**
 * 新课程学习记录上报：课程、记录，以及下一环节（用于解锁）、当前环节与学期。
 */
data class CourseRecordReqV2(
    val courseId: Long?,
    val records: List<CourseRecordV2>?,
    val nextLinkId: Long? = null,
    val linkId: Long? = null,
    val termId: Long? = null
)
