package com.melberix.lunar.bean

/**
 * 弹窗中的一项：图片与跳转。
 */
data class WindowItem(val imgUrl: String? = null, val router: String? = null)
