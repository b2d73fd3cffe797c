package com.melberix.lunar.bean

/**
 * 新建 Python 云作品：名称、代码、运行模式与附加信息。
 */
data class PythonSaveRequest(
    val name: String?,
    val content: String?,
    val runMode: String? = null,
    val addition: Any? = null
)
