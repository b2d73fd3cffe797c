package com.melberix.lunar.bean

/**
 * 新课程的步骤学习记录；stepId 为空、stepType 为 null 表示整个环节完成。
 */
data class CourseRecordV2(val linkId: Long?, val stepId: String?, val stepType: Int?)
