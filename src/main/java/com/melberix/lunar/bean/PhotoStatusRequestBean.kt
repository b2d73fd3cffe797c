package com.melberix.lunar.bean

/**
 * 获取教学质检图回调结果接口
 *
 * @property courseId Long
 * @property termId Long
 * @property linkId Long
 */
data class PhotoStatusRequestBean(
    val courseId: Long,
    val termId: Long,
    val linkId: Long,
)
