package com.melberix.lunar.bean

/**
 * 上报普通环节学习记录的请求体，也以 JSON 存在本地待重传。
 */
data class CourseRecordReq(val courseId: Long, val records: List<CourseRecord>?)
