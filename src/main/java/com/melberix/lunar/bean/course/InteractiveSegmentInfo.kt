package com.melberix.lunar.bean.course

import com.melberix.lunar.bean.NoProguard

/**
 * 交互视频主线上的一段（故事或片段），服务端下发；time 为在主线上占的时长（秒），
 * currentSegmentStartTime 为段在所属故事视频中的开始时间（秒），branchAimIdList 为分支剧情各选项去的故事/片段 id
 */
data class InteractiveSegmentInfo(
    var segmentId: String? = null,
    var time: Double? = null,
    var hasBranchStory: Boolean = false,
    var branchStoryInteractId: String? = null,
    var isStory: Boolean = false,
    var nextSegmentId: String? = null,
    var nextSegmentIsStory: Boolean = false,
    var parentStoryId: String? = null,
    var currentSegmentStartTime: Double? = null,
    var cardTitle: String? = null,
    var nodeTitle: String? = null,
    var branchAimIdList: MutableList<String>? = null,
) : NoProguard
