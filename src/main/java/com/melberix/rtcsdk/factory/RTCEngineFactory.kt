/*
 * Chooses the engine implementation from the configured engine type, giving each the same
 * application, config and log. The when covers every enum value, so a new engine type has to be
 * given a branch here.
 */
package com.melberix.rtcsdk.factory

import android.app.Application
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.engine.AgoraRTCEngine
import com.melberix.rtcsdk.engine.IRTCEngine
import com.melberix.rtcsdk.engine.TencentRTCEngine
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.log.RTCLog

/**
 * 按配置的引擎类型创建引擎。
 */
object RTCEngineFactory {
    fun createEngine(application: Application, engineConfig: RTCEngineConfig, log: RTCLog?): IRTCEngine =
        when (engineConfig.engineType) {
            RTCEngineType.Agora -> AgoraRTCEngine(application, engineConfig, log)
            RTCEngineType.Tencent -> TencentRTCEngine(application, engineConfig, log)
        }
}
