package com.melberix.interact_video.bean

import java.io.Serializable

/** 大小，视频宽高的比例（0~1） */
data class EventSizeBean(var width: Double = 0.0, var height: Double = 0.0) : Serializable
