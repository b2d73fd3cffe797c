package cn.melberix.cv.imview.entity

/**
 * 发送消息时所在的课程步骤，随消息存储
 */
data class StepDataInfo(
    val classId: String? = null,
    val courseId: String? = null,
    val linkId: String? = null,
    val stepId: String? = null
)
