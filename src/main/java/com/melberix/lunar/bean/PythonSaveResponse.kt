package com.melberix.lunar.bean

/**
 * 保存 Python 作品的结果。
 */
data class PythonSaveResponse(val work_id: Long = 0, val name: String? = null)
