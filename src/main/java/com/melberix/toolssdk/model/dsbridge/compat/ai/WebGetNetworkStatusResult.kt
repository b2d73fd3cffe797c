package com.melberix.toolssdk.model.dsbridge.compat.ai

/**
 * Φilename:
 *      WebGetNetworkStatusResult.kt
 * Description:
 *      获取当前的网络状态
 */
data class WebGetNetworkStatusResult(private val state:Int?)
