package com.melberix.interact_video.bean

import java.io.Serializable

/** 位置，视频宽高的比例（0~1） */
data class EventPosBean(var x: Double = 0.0, var y: Double = 0.0) : Serializable
