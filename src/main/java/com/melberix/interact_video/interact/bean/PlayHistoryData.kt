/*
 * Serializable per-user play history whose step list can be cleared while its last step stays
 * readable.
 */
package com.melberix.interact_video.interact.bean

import java.io.Serializable

/**
 * 本机保存的播放历史（Hawk，按用户 id）：依次经过的故事/片段，最后一步时的播放位置
 */
class PlayHistoryData : Serializable {
    var userId: String? = null
    var segmentIds: MutableList<HistoryNode>? = null
    var currentTime: Long = 0L

    // 清空前的最后一步，全部播完清空历史后统计仍以它为准
    private var cacheLastHistoryNode: HistoryNode? = null

    fun getCacheLastHistoryNode(): HistoryNode? = cacheLastHistoryNode

    fun clearData() {
        // An empty or null list keeps the previously cached node.
        segmentIds?.lastOrNull()?.let { cacheLastHistoryNode = it }
        segmentIds?.clear()
    }
}
