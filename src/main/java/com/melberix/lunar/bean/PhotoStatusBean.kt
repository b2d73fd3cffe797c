package com.melberix.lunar.bean

/**
 *photoUrls 为用户问题图片链接
 */
data class PhotoStatusBean(
    val result: Int?,
    val comment: String?,
    val photoUrls: List<String>?
)
