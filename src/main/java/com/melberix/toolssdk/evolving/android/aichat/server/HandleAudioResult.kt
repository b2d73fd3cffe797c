/*
 * Unwraps the audio connection result and, only when it holds a connection, passes that connection
 * together with the config's session id to the manager's audio event handler. A result without a
 * connection is dropped and no handler call is made.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.getOrNull
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

suspend fun handleAudioResult(
    audio: JdcrHttpResult<JdcrWsConnection>,
    manager: AIChatStreamManager,
    config: AIChatStartConfig,
) {
    audio.getOrNull()?.apply { manager.audioEventHandler(config.sessionId, this@apply) }
}
