package com.melberix.interact_video.interact.bean

/**
 * 学习时长埋点的数据：当前故事/片段，知识点总时长，当前段总时长与已播放时长（mm:ss），是否已播到最后
 */
data class InteractViewStatisticData(
    val sectionId: String,
    val storyName: String,
    val courseLength: String,
    val sectionTime: String,
    val playTime: String,
    val isLast: Boolean,
)
