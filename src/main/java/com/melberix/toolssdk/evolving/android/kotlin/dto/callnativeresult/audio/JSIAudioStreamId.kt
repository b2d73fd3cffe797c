/*
 * Serializable wrapper holding one nullable stream id that defaults to null.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class JSIAudioStreamId(
    val id: String? = null,
)
