/*
 * Carries five optional values, each defaulting to null, as a kotlinx-serializable request body.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, decoding succeeds even when any of these keys are missing.
 */
@Serializable
data class TtsEventRequestBody(
    val bizType: Int? = null,
    val userId: String? = null,
    val sessionId: String? = null,
    val chatId: Int? = null,
    val content: String? = null
)
