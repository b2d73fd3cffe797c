/*
 * Serializable payload whose fields all default to null, except chatId, which defaults to 1.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.http

import kotlinx.serialization.Serializable

@Serializable
data class CONEAIAudioStreamBody(
    val bizType: Int? = null,
    val sessionId: String? = null,
    val userId: String? = null,
    val content: String? = null,
    val chatId: Int? = 1
)
