/*
 * MelbeRixRTC implements IRTCEngine by forwarding every interface call to the engine that
 * RTCEngineFactory.createEngine returns for the given application, config and optional log when
 * the instance is constructed.
 */
package com.melberix.rtcsdk

import android.app.Application
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.engine.IRTCEngine
import com.melberix.rtcsdk.factory.RTCEngineFactory
import com.melberix.rtcsdk.log.RTCLog

class MelbeRixRTC private constructor(
    application: Application,
    engineConfig: RTCEngineConfig,
    log: RTCLog?
) : IRTCEngine by RTCEngineFactory.createEngine(application, engineConfig, log) {

    companion object {
        /**
         * The only way to obtain an instance, since the constructor is private; each call makes a
         * new wrapper and calls createEngine again.
         */
        fun create(
            application: Application,
            engineConfig: RTCEngineConfig,
            log: RTCLog?
        ) = MelbeRixRTC(application, engineConfig, log)
    }
}
