package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean

/**
 * 当前播放位置：故事、时间节点（在故事开头时 timeNodeId 为空）、节点的循环时长（毫秒）与方式
 *
 * @param currentMills 手动循环时回到的位置（毫秒）
 */
data class CurrentNodeInfo(
    var storyId: String = "",
    var timeNodeId: String = "",
    var storyBean: StoryBean? = null,
    var timeNode: TimeNodeBean? = null,
    var currentMills: Long = 0L,
    var loopTime: Long = 0L,
    var autoLoop: CommonInteractNodeBean.AutoLoopBean? = null,
)
