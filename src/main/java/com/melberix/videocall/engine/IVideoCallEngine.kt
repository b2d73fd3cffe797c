/*
 * Call-engine contract, implemented by VideoCallEngine, through which callers answer, hang up and
 * receive room events.
 */
package com.melberix.videocall.engine

import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 通话引擎：按配置接听（进频道）与挂断（出频道），房间事件交给 roomListener。
 */
interface IVideoCallEngine {
    var roomListener: RTCRoomListener?
    fun answerVideoCall(engineConfig: RTCEngineConfig)
    fun hangUp()
}
