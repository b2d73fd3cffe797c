package com.melberix.lunar.bean

/**
 * 图片审核结果：result 为 true 表示通过。
 */
data class ImageCheckResult(val result: Boolean = false)
