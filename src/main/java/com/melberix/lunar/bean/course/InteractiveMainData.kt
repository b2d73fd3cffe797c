package com.melberix.lunar.bean.course

import com.melberix.lunar.bean.NoProguard

/** 交互视频步骤的主线（服务端下发）：总时长（秒）与依次排列的各段 */
data class InteractiveMainData(
    var allTime: Double? = null,
    var segmentInfoList: List<InteractiveSegmentInfo>? = null,
) : NoProguard
