package com.melberix.lunar.bean

/**
 * 更新 Python 云作品。
 */
data class PythonUpdateRequest(
    val name: String?,
    val content: String?,
    val workId: Long,
    val runMode: String? = null,
    val addition: Any? = null
)
