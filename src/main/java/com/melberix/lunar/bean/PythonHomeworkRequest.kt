package com.melberix.lunar.bean

/**
 * 提交 Python 作业：用户、课程、素材、步骤、作品、作品名、编辑器版本与代码内容。
 */
data class PythonHomeworkRequest(
    val userId: Long?,
    val courseId: Long?,
    val sucaiId: Long?,
    val stepId: String?,
    val workId: Long?,
    val workName: String?,
    val version: String?,
    val content: String? = null
)
