/*
 * Serializable audio stream request pairing an id with a message, both nullable.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class JSIAudioStreamRequest(
    val id: String? = null,
    val message: String? = null,
) {
    /**
     * Only null fails here; an empty or blank id or message still counts as available.
     */
    fun isAvailable(): Boolean = id != null && message != null
}
