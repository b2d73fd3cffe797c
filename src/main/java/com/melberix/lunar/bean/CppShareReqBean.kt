package com.melberix.lunar.bean

/**
 * 作品分享请求：shared 为是否公开（作为模板），isCopyLink 为按复制链接方式开启分享。
 */
data class CppShareReqBean(val workId: Long?, val shared: Boolean = false, val isCopyLink: Boolean = false)
