/*
 * Holds at most one engine. answerVideoCall hangs up any existing engine before creating, wiring,
 * initialising and joining a new one, and hangUp does nothing when idle.
 */
package com.melberix.videocall.engine

import android.app.Application
import com.melberix.rtcsdk.MelbeRixRTC
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.engine.IRTCEngine
import com.melberix.rtcsdk.listener.RTCRoomListener
import com.melberix.rtcsdk.log.RTCLog

/**
 * 每次接听创建一个 RTC 引擎进入配置的频道，挂断时离开频道并销毁引擎。
 */
class VideoCallEngine(private val application: Application, private val log: RTCLog?) : IVideoCallEngine {
    override var roomListener: RTCRoomListener? = null
    private var engine: IRTCEngine? = null

    override fun answerVideoCall(engineConfig: RTCEngineConfig) {
        hangUp()
        engine = MelbeRixRTC.create(application, engineConfig, log).apply {
            // roomListener is handed over only here, so assigning it later does not reach a
            // running engine.
            setRoomListener(roomListener)
            initEngine()
            joinRoom(engineConfig.room ?: "")
        }
    }

    override fun hangUp() {
        val current = engine ?: return
        // Cleared before leaving, so a re-entrant hangUp during teardown returns early.
        engine = null
        current.leaveRoom()
        current.destroyEngine()
    }
}
