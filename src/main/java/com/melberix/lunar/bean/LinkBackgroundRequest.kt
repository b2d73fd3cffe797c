package com.melberix.lunar.bean

/**
 * 上课页切到后台时上报的位置：学期、课程、环节、步骤与环节是否完成，stepType 为当前步骤类型。
 */
data class LinkBackgroundRequest(
    val termId: Long,
    val courseId: Long,
    val linkId: Long,
    val stepId: String,
    val isComplete: Boolean,
    val stepType: Int?
)
