package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * 故事（一段视频）：视频文件名、时间节点、播放完后的去向
 *
 * @param vidFilename 视频文件名，InteractConfig.videos 的键
 * @param isStepVideo 分步视频（上一步/下一步/完成）
 * @param next 播完后去的故事/片段，为空时按列表顺序播下一个故事
 */
data class StoryBean(
    var id: String,
    var name: String? = null,
    var vidFilename: String = "",
    var timeNodes: MutableList<TimeNodeBean>? = null,
    var next: NextStory? = null,
    var isStepVideo: Boolean = false,
    var allowChangeProgress: Boolean = false,
    var showPoint: Boolean? = null,
) : Serializable {

    /** 去向：segmentNodeId 为空时从故事开头播放 */
    data class NextStory(
        var storyId: String? = null,
        var segmentNodeId: String? = null,
    ) : Serializable
}
