package com.melberix.toolssdk.model.dsbridge.codelab

/**
 * Φilename:
 *      CodeLabVideoComplete.kt
 * Description:
 *      视频播放完成后的回调
 */
data class CodeLabVideoComplete(
    private val videoComplete:Boolean,
    private val clickComplete:Boolean,
)
