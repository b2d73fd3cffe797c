/*
 * Serializable progress record: a format version plus visited steps, null until set.
 */
package com.melberix.interact_video.interact.bean

import java.io.Serializable

/**
 * 播放进度缓存（作为 processRecord 上报、下次进入时带回）：看过的每个故事/片段各记一次
 */
data class CacheData(var version: Int = 1) : Serializable {
    var sectionIds: MutableList<HistoryNode>? = null
}
