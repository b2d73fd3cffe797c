/*
 * Called when the audio event flow times out, it ends the audio buffer and reports a timeout
 * failure to the manager.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer
import com.taltaria.jdcrwebsocket.data.WsEvent
import java.net.SocketTimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * @description 音频事件流超时处理
 */
internal class AudioEventTimeoutHandler(
    private val buffer: Ref.ObjectRef<JdcrAudioStreamBuffer?>,
    private val manager: AIChatStreamManager,
) {
    /**
     * Ends any current buffer before reporting a fixed SocketTimeoutException, whatever throwable
     * triggered the call.
     */
    suspend operator fun invoke(collect: FlowCollector<JdcrHttpResult<WsEvent>>, e: Throwable) {
        buffer.element?.streamEnd()
        manager.onAudioFail(SocketTimeoutException("10秒未收到完整音频事件"))
    }
}
