/*
 * Pairs an optional trigger time with optional content text.
 */
package com.melberix.zhongcao.bean.config

data class HotspotInfo(
    val triggerTime: Long?, //触发时间
    val content: String?
)
