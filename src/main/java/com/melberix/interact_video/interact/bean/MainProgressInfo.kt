package com.melberix.interact_video.interact.bean

/** 主线进度：主线各段依次排列，allTime 为不含分步视频的总时长（秒） */
data class MainProgressInfo(
    var allTime: Double = 0.0,
    var segmentInfoList: MutableList<MainProgressInfoItem> = mutableListOf(),
)
