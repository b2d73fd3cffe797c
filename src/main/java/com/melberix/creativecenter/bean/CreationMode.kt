package com.melberix.creativecenter.bean

/**
 * 创作页的模式：0 为自由创作，其他值由各接入页定义（课程、互动视频等）
 */
data class CreationMode(val mode: Int)
