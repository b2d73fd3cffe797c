package com.melberix.interact_video.bean

import java.io.Serializable

/** 一个资源文件（视频、图片、音频）：地址，视频的时长（秒） */
data class GlobalConfigBean(var cdnUrl: String = "", var duration: String? = null) : Serializable
