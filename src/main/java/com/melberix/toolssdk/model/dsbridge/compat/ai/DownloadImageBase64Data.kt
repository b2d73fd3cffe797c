package com.melberix.toolssdk.model.dsbridge.compat.ai

/**
 * Φilename:
 *      DownloadImageBase64Data.kt
 * Description:
 *      下载图片到本地，以base64格式为例
 */
data class DownloadImageBase64Data(
    val base64:String?,
    private val imageName:String?,
)
