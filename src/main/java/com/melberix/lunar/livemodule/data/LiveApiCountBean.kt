package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

/**
 * 直播结束时的课堂统计：发言次数、奖励次数、上课时长(秒)
 */
data class LiveApiCountBean(
    val speakNum: Int? = null,
    val awardNum: Int? = null,
    val classHours: Int? = null
) : Serializable, NoProguard
