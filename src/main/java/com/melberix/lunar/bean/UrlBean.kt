package com.melberix.lunar.bean

/**
 * 只包含一个地址的接口返回（如反馈页地址）。
 */
data class UrlBean(val url: String? = null)
