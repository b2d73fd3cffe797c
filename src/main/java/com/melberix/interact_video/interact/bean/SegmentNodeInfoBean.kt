/*
 * One timeline segment with its interact nodes; start time, end time and drag permission stay 0
 * and false until assigned.
 */
package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.TimeNodeBean

/**
 * 时间轴的一段（故事开头或一个 segment 节点起）：起止时间（毫秒），段内的互动节点，可否拖动进度
 */
data class SegmentNodeInfoBean(
    val segmentId: String,
    val isStory: Boolean,
    val interactList: MutableList<TimeNodeBean>?,
) {
    var allowChangeProgress = false
    var startTime = 0L
    var endTime = 0L
}
