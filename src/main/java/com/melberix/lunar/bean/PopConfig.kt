/*
 * Describes one popup: its image, route, type, audience and display limits, serializable as a
 * value.
 */
package com.melberix.lunar.bean

import java.io.Serializable

/**
 * Only imgUrl, router, type and id have no default, so callers must supply them.
 */
data class PopConfig(
    val imgUrl: String?,
    val router: String?,
    val type: String?,
    val id: String?,
    val toastUserCode: String? = null, // null 全部可见；否则只看对这些人可见
    val maxClickTimes: Int = 0, // 最大弹出次数
    val starTime: String? = null, // 弹窗开始时间
    val title: String? = ""
) : NoProguard, Serializable
