package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean

/** 提前跳转：播放到 triggerTime（毫秒）仍未处理 targetNode 时，直接处理它 */
data class TimeFallbacker(val triggerTime: Long, val story: StoryBean, val targetNode: TimeNodeBean)
