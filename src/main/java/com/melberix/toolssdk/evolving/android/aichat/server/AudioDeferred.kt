/*
 * Keeps an access token and opens the audio connection through manager.connectAudio only when
 * invoked, returning that result unchanged.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

internal class AudioDeferred(
    private val manager: AIChatStreamManager,
    private val accessToken: String,
) {
    suspend operator fun invoke(): JdcrHttpResult<JdcrWsConnection> {
        return manager.connectAudio(accessToken)
    }
}
