package com.melberix.lunar.bean

/**
 * Python 云作品列表。
 */
data class PythonWorkListResponse(val items: List<Item>? = null)
