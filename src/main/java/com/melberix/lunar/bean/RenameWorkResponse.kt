package com.melberix.lunar.bean

/**
 * 重命名后的作品。
 */
data class RenameWorkResponse(val name: String? = null)
