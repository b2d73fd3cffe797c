package com.melberix.toolssdk.model.dsbridge

/**
 *
 * 音频播放配置
 * */
data class AudioOption(
    //音频标识
    val id: String,
    //音频路径
    val url: String,
    //是否需要进度回调
    val needProgress: Boolean
)
