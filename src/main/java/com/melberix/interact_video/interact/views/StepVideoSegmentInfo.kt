package com.melberix.interact_video.interact.views

/** 片段播放上下文。 */
internal data class StepVideoSegmentInfo(
    val stepVideoStoryId: String,
    val segmentNodeId: String,
    val initialStepIndex: Int,
)
