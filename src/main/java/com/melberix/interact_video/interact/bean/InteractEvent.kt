package com.melberix.interact_video.interact.bean

/** 交给调用方的互动事件：code 1 为答对，id 为当时的时间节点 id */
data class InteractEvent(val code: Int, val id: String)
