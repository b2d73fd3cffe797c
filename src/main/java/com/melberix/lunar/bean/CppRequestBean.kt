package com.melberix.lunar.bean

/**
 * C++ 作业作品的定位参数（作品、学期、课程、环节、步骤）。
 */
data class CppRequestBean(val workId: Long, val termId: Long, val courseId: Long, val linkId: Long, val stepId: String?)
