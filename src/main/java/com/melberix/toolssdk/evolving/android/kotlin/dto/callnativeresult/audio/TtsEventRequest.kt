/*
 * Serializable TTS event that pairs a numeric code with a body; either one is null when absent.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class TtsEventRequest(
    val eventCode: Int? = null,
    val body: TtsEventRequestBody? = null,
)
