package com.melberix.lunar.bean

/**
 * 作品重命名：新名称与作品所属科目（如 7 Python、15 KN、16 C++）。
 */
data class RenameWorkRequest(val name: String?, val subjectId: Long)
