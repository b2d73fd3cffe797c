/*
 * Sealed set of events for a chat stream with an answer part and an audio part. Because every
 * subtype is declared here, a `when` over these states can be exhaustive without an else branch.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

sealed interface AIChatStreamState {
    object PlayerComplete : AIChatStreamState
    data class AnswerReady(val duration: Long) : AIChatStreamState
    data class AnswerCategory(val category: String) : AIChatStreamState
    data class AnswerResult(val result: Result<*>) : AIChatStreamState
    data class AudioReady(val duration: Long) : AIChatStreamState
    data class AudioResult(val result: Result<*>) : AIChatStreamState
    data class PlayerException(val exception: Throwable) : AIChatStreamState
    /**
     * Carries the answer and audio outcomes together, each typed `Result<*>`, so callers must cast
     * any success value.
     */
    data class ConnectResult(val answer: Result<*>, val audio: Result<*>) : AIChatStreamState
}
