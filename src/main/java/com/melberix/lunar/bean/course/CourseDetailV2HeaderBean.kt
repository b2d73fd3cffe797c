package com.melberix.lunar.bean.course

/**
 * 新课程详情列表的头部：课程封面与名称。
 */
data class CourseDetailV2HeaderBean(val courseName: String? = null, val coursePreviewUrl: String? = null)
