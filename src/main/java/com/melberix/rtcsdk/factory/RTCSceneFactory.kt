/*
 * Builds a scene strategy from the config's scene and log; every scene uses the same
 * RTCSceneStrategy class.
 */
package com.melberix.rtcsdk.factory

import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.rtcsdk.strategy.scene.RTCSceneStrategy

/**
 * 按 RTC 场景创建场景策略。
 */
object RTCSceneFactory {
    fun createStrategy(engineConfig: RTCEngineConfig, log: RTCLog?): RTCSceneStrategy =
        RTCSceneStrategy(engineConfig.rtcScene, log)
}
