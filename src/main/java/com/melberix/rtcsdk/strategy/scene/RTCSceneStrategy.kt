/*
 * Applies scene settings to the engine before joining; subclasses may override configure and
 * onDestroy.
 */
package com.melberix.rtcsdk.strategy.scene

import com.melberix.rtcsdk.bean.RTCJoinRoomParams
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.log.RTCLog
import io.agora.rtc.RtcEngine

/**
 * 场景策略：进房前按场景配置底层引擎。声网语音通话关闭视频模块，其他场景打开；
 * 腾讯的场景由 enterRoom 的 appScene 决定，这里不再配置。
 */
open class RTCSceneStrategy(protected val scene: RTCScene, protected val log: RTCLog?) {
    open fun configure(engine: Any?, params: RTCJoinRoomParams) {
        // A null engine, or any engine that is not an Agora RtcEngine, is left untouched and
        // nothing is logged.
        if (engine !is RtcEngine) return
        if (scene == RTCScene.VOICE_CALL) engine.disableVideo() else engine.enableVideo()
        log?.log(mapOf("message" to "sceneConfigure", "scene" to scene.name, "room" to params.room))
    }

    open fun onDestroy() {}
}
