package com.melberix.interact_video.interact.bean

/**
 * 主线上的一段（故事或片段）
 *
 * @param time 在主线上占的时长（秒）
 * @param isBranchStory 段内有分支剧情，time 到选项出现为止
 * @param story 是故事（否则是 segment 片段）
 * @param currentSegmentStartTime 段在所属故事视频中的开始时间（秒）
 * @param branchAimIdList 分支剧情各选项去的故事/片段 id
 */
data class MainProgressInfoItem(
    var segmentId: String? = null,
    var time: Float? = null,
    var isBranchStory: Boolean = false,
    var branchStoryInteractId: String? = null,
    var story: Boolean = false,
    var nextSegmentId: String? = null,
    var nextSegmentIsStory: Boolean = false,
    var parentStoryId: String? = null,
    var currentSegmentStartTime: Float? = null,
    var cardTitle: String? = null,
    var nodeTitle: String? = null,
    var branchAimIdList: MutableList<String>? = null,
    var showPoint: Boolean = true,
    var isStepVideo: Boolean = false,
)
