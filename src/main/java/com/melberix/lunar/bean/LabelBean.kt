package com.melberix.lunar.bean

/**
 * 直播评价中的一个标签及是否选中。
 */
data class LabelBean(val label: String, var enable: Boolean)
