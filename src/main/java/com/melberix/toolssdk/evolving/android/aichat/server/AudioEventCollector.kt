/*
 * Consumes a WebSocket event flow whose text frames carry JSON text-to-speech responses, and uses
 * them to fill an audio stream buffer and update the chat manager. Successful text frames are
 * decoded and dispatched by event code. Early closes and transport failures end the buffer and
 * report through onAudioFail. The Ref fields are shared with the caller: the start event sets
 * buffer, and the chatFinished and firstFrame flags are flipped here.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.TtsStreamResponse
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.serialization.JdcrJsonCodec
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer
import com.taltaria.jdcrmediaplayer.define.JdcrMediaMimeType
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection
import com.taltaria.jdcrwebsocket.data.WsEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * @description 音频事件流收集处理
 */
internal class AudioEventCollector(
    private val chatFinished: Ref.BooleanRef,
    private val buffer: Ref.ObjectRef<JdcrAudioStreamBuffer?>,
    private val manager: AIChatStreamManager,
    private val sessionId: String,
    private val connection: JdcrWsConnection,
    private val firstFrame: Ref.BooleanRef,
) : FlowCollector<JdcrHttpResult<WsEvent>> {

    /**
     * Success and Failure are handled by two separate checks, and a result that is neither does
     * nothing.
     */
    override suspend fun emit(value: JdcrHttpResult<WsEvent>) {
        if (value is JdcrHttpResult.Success<WsEvent>) {

            val rawEvent = value.data
            if (rawEvent is WsEvent.Text) {
                // A decode failure is logged and reported as an audio failure, and the debug log
                // below still runs for every text frame.
                JdcrJsonCodec.fromJson<TtsStreamResponse>(rawEvent.data).onSuccess {
                    val body = it.body
                    when (it.eventCode) {
                        1 -> {
                            CTLog.iAIChat("收到一次对话开始,音频格式:${body?.voiceFormat}")
                            // The format is matched case-insensitively, so "WAV" also selects WAV;
                            // any other value, or a null body or format, falls back to MP3.
                            buffer.element = when (body?.voiceFormat?.lowercase()) {
                                "wav" -> manager.setMediaItem(sessionId, JdcrMediaMimeType.Encoded.WAV)
                                else -> manager.setMediaItem(sessionId, JdcrMediaMimeType.Encoded.MP3)
                            }
                        }

                        2 -> {
                            // Set before closing so that a later Closed event is not reported as
                            // an early close by the branch below.
                            chatFinished.element = true
                            buffer.element?.streamEnd()
                            CTLog.iAIChat("收到一次对话结束")
                            //结束服务端语音连接
                            connection.close()
                        }

                        4 -> {
                            body?.voiceData?.let { data ->
                                buffer.element?.append(data)
                                val stream = buffer.element
                                // Only the first chunk while firstFrame is true reports
                                // AudioReady; for example, a launch at 1000 ms and a first chunk
                                // at 1800 ms give a cost of 800.
                                if (stream != null && firstFrame.element) {
                                    //第一帧音频数据
                                    firstFrame.element = false
                                    CTLog.iAIChat("收到流式音频数据")
                                    val costTime = System.currentTimeMillis() - manager.taskLaunchTime
                                    manager.changeTaskState(AIChatStreamState.AudioReady(costTime))
                                }
                            }
                        }

                        5 -> {
                            //收到一句话语音反馈
                            CTLog.iAIChat("收到一句话结束")
                        }

                        11, 12, 13, 14 -> {
                            // Codes 11 to 14 end the buffer stream, then fail with the response's
                            // own message.
                            buffer.element?.streamEnd()
                            manager.onAudioFail(Exception(it.failMessage()))
                        }
                    }
                }.onFailure {
                    CTLog.wAIChat("音频事件流,json转换失败:$it")
                    manager.onAudioFail(it)
                }

                CTLog.dAIChat("收到音频事件:${rawEvent.getSimpleInfo()}")

            } else if (rawEvent is WsEvent.Closed && !chatFinished.element) {
                //正常输出音频时,服务端关闭连接
                val errorInfo = "音频连接提前关闭:${rawEvent.reason ?: ""}"
                // A Closed event after code 2 is ignored; only a close before it ends the buffer
                // and fails.
                CTLog.wAIChat(errorInfo)
                buffer.element?.streamEnd()
                manager.onAudioFail(Exception(errorInfo))
            }
        }

        if (value is JdcrHttpResult.Failure) {
            CTLog.wAIChat("音频事件流,失败事件:$value")
            buffer.element?.streamEnd()
            // LocalError keeps its original throwable, and other failure kinds are wrapped from
            // their message.
            when (value) {
                is JdcrHttpResult.Failure.LocalError -> {
                    manager.onAudioFail(value.throwable)
                }

                else -> manager.onAudioFail(Exception(value.message))
            }
        }
    }
}
