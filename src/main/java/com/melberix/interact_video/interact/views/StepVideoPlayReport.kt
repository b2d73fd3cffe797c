package com.melberix.interact_video.interact.views

/** 上报数据快照。 */
internal data class StepVideoPlayReport(
    val segmentCount: Int,
    val segmentDetails: String,
    val totalDuration: Double,
    val exitType: String,
)
