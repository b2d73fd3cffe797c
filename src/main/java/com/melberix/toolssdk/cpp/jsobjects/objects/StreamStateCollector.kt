/*
 * Maps each AIChatStreamState collected from a flow onto BcmPetChat. Depending on the state, it
 * posts a named event message, records a trace event with the response duration, or does both.
 * Failures are reported as chatError events, with data built by getErrorData from a numeric code
 * and a message prefix. A successful connect, answer or audio result produces nothing.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.evolving.android.aichat.server.AIChatStreamState

import kotlinx.coroutines.flow.FlowCollector

/**
 * AIChat Stream 状态收集器
 */
private class StreamStateCollector(
    private val petChat: BcmPetChat,
) : FlowCollector<AIChatStreamState> {

    override suspend fun emit(state: AIChatStreamState) {
        when (state) {
            // ===== 事件通知：收发 =====
            is AIChatStreamState.ConnectResult -> {
                // Either part failing triggers a single 40001 error. The answer's exception is
                // preferred for the message, and the audio's is used only when the answer
                // succeeded.
                if (state.answer.isFailure || state.audio.isFailure) {
                    val exception = state.answer.exceptionOrNull() ?: state.audio.exceptionOrNull()
                    petChat.postEventMessage(
                        petChat.chatError,
                        petChat.getErrorData(
                            40001,
                            "连接失败:${exception?.message}"
                        )
                    )
                }
            }

            is AIChatStreamState.AudioReady -> {
                // The audio-ready event carries no data, and its trace records the duration under
                // response_duration.
                petChat.postEventMessage(petChat.chatAudioReady, null)
                petChat.addTraceEvent(
                    eventId = "AiChatStreamAudioResponse",
                    attributes = mapOf("response_duration" to state.duration)
                )
            }

            is AIChatStreamState.AnswerReady -> {
                // AnswerReady is traced only and sends no event message.
                petChat.addTraceEvent(
                    eventId = "AiChatStreamAnswerResponse",
                    attributes = mapOf("response_duration" to state.duration)
                )
            }

            is AIChatStreamState.AnswerCategory -> {
                // The category is sent under the "category" key.
                petChat.postEventMessage(
                    petChat.chatAnswerCategory, mapOf(
                        "category" to state.category,
                    )
                )
            }

            // ===== 事件通知：播放 =====
            is AIChatStreamState.PlayerComplete -> {
                // Unlike the other postEventMessage calls, this one passes a third, null argument.
                petChat.postEventMessage(petChat.chatCompleted, null, null)
            }

            is AIChatStreamState.PlayerException -> {
                // Player exceptions use code 20002, set apart from the 30002 used for failed audio
                // results, which share the same message prefix.
                val errorMsg = state.exception.message
                petChat.postEventMessage(
                    petChat.chatError,
                    petChat.getErrorData(
                        20002,
                        "播放失败:$errorMsg"
                    )
                )
            }

            // ===== 异常通知 =====
            is AIChatStreamState.AnswerResult -> {
                // Only a failed answer result is reported, with code 30001.
                if (state.result.isFailure) {
                    petChat.postEventMessage(
                        petChat.chatError,
                        petChat.getErrorData(
                            30001,
                            "问答失败:${state.result.exceptionOrNull()?.message}"
                        )
                    )
                }
            }

            is AIChatStreamState.AudioResult -> {
                // A failed audio result is reported with code 30002; success is ignored.
                if (state.result.isFailure) {
                    petChat.postEventMessage(
                        petChat.chatError,
                        petChat.getErrorData(
                            30002,
                            "播放失败:${state.result.exceptionOrNull()?.message}"
                        )
                    )
                }
            }
        }
    }
}
