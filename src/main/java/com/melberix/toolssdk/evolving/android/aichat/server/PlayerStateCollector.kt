/*
 * Turns each player state from the player's state flow into a log line, and turns the end and
 * error states into task state changes on the manager.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerState
import kotlinx.coroutines.flow.FlowCollector

class PlayerStateCollector(val manager: AIChatStreamManager) : FlowCollector<JdcrPlayerState> {
    /**
     * Every value has its desc logged first. IDLE, PREPARING and READY change no state. Only ENDED
     * and ERROR call changeTaskState, and ERROR passes its playError into PlayerException.
     */
    override suspend fun emit(value: JdcrPlayerState) {
        CTLog.iAIChat("播放器状态：${value.desc}")
        when (value) {
            is JdcrPlayerState.IDLE -> {

            }

            is JdcrPlayerState.PREPARING -> {}
            is JdcrPlayerState.READY -> {
                CTLog.iAIChat("音频已准备好")
            }

            is JdcrPlayerState.ENDED -> {
                CTLog.iAIChat("播放完成")
                manager.changeTaskState(AIChatStreamState.PlayerComplete)
            }

            is JdcrPlayerState.ERROR -> {
                CTLog.iAIChat("播放失败")
                manager.changeTaskState(AIChatStreamState.PlayerException(value.playError))
            }
        }
    }
}
