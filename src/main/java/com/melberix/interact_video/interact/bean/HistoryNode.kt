package com.melberix.interact_video.interact.bean

import java.io.Serializable

/** 播放历史的一步：故事 id，片段（时间节点）id，在故事开头时为空 */
data class HistoryNode(var storyId: String? = null, var sectionId: String? = null) : Serializable
