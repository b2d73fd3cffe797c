/*
 * Carries the decoded parameters for starting an audio stream; every field is nullable and
 * defaults to null, so keys missing from the payload decode as null.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class JSIAudioStreamStart(
    val socketUrl: String? = null,
    val id: String? = null,
    val userId: String? = null,
    val sessionId: String? = null,
    val bizType: Int? = null,
    val playMode: Int? = null,
) {
    /** socketUrl、id、userId、sessionId 均不为空时可用 */
    fun isAvailable(): Boolean {
        // bizType and playMode are not checked, so a payload without them still counts as
        // available.
        return socketUrl != null &&
                id != null &&
                userId != null &&
                sessionId != null
    }
}
