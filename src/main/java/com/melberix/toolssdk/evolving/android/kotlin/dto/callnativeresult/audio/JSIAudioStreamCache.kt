/*
 * Serializable record for a cached audio stream, whose fields all default to null.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class JSIAudioStreamCache(
    val id: String? = null,
    val text: String? = null,
    val bizType: Int? = null,
) {
    /**
     * Requires bizType to be set and text to hold a non-whitespace character; id is not checked.
     */
    fun isAvailable(): Boolean = bizType != null && !text.isNullOrBlank()
}
