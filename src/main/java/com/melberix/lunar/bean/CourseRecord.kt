package com.melberix.lunar.bean

/**
 * 一条普通环节学习记录：环节、做到的步骤（完成时为空）与步骤类型。
 */
data class CourseRecord(val linkId: Int, val stepId: String?, val stepType: Int)
