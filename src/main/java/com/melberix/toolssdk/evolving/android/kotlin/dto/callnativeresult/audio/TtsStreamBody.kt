package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

/**
 * TtsStreamBody
 *
 * @description TtsStream bodyResult
 */
@Serializable
data class TtsStreamBody(
    val bizType: Int? = null,
    val userId: String? = null,
    val sessionId: String? = null,
    val chatId: Int? = null,
    val content: String? = null,
    val serialNo: Int? = null,
    val voiceData: String? = null,
    val voiceFormat: String? = null
)
