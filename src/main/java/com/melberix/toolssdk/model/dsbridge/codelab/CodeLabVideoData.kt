package com.melberix.toolssdk.model.dsbridge.codelab

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Φilename:
 *      CodeLabVideoData.kt
 * Description:
 *      播放本地视频数据类
 */
@Keep
data class CodeLabVideoData (
    val url:String?,
    val isFinal: Boolean?,
    val enableSeek: Boolean?
) :Serializable
