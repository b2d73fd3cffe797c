/*
 * Wraps an optional CONEAIAudioStreamBody together with a nullable integer event code.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.http

import kotlinx.serialization.Serializable

@Serializable
data class CONEAIAudioStreamData(
    val body: CONEAIAudioStreamBody? = null,
    val eventCode: Int? = null
) {

    /**
     * These are plain vals rather than consts, so they are read through the companion at runtime
     * and are not serialized.
     */
    companion object {
        val START = 1
        val CONTENT = 2
        val FINISH = 3
    }

}
