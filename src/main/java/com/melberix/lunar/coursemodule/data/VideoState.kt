/*
 * Holds one video step's playback state: its time range, position, card info, and nested or child
 * videos, each kept as its own VideoState.
 */
package com.melberix.lunar.coursemodule.data

import com.melberix.lunar.bean.course.NormalDetailStep

/**
 * 视频的各种状态
 */
data class VideoState(
    var stepId: String = "",
    var videoDetail: NormalDetailStep.StepVideoDetail? = null,
    val isChildState: Boolean = false,//是否是嵌套视频的子视频状态
    var type: Int = 0,
    var currentTime: Int = 0,
    var startTime: Int = 0,
    var endTime: Int = 0,
    var isLinkOver: Boolean = false,
    var totalTime: Int = 0,
    var currentCardInfo: StepCardInfo = StepCardInfo(),
    var importance: Boolean = false,
    private val extraStepCards: MutableList<StepCardInfo> = mutableListOf(),
    val extraStepCardVideos: MutableList<VideoState> = mutableListOf(),//嵌套的视频步骤信息
    val childVideoStates: MutableList<VideoState>? = null,//如果type是8，则包含所有嵌套视频信息
    val isStepVideo: Boolean = false,//是否为原视频步骤类型
    val segmentId: String = "",
    val isPopularScience:Boolean=false
) {
    /**
     * A card for a step; stepId and type are private, so outside code can read only coverUrl and
     * name.
     */
    data class StepCardInfo(
        private var stepId: String = "",
        var coverUrl: String = "",
        val name: String = "",
        private var type: Int = 0
    )

    /**
     * Type 8 child states report endTime and all others report startTime; e.g. type 8,
     * isChildState, start 10, end 30 gives 30.
     */
    val timePointOnProgress get() = if (type ==8)  if (isChildState) endTime else startTime else startTime
}
