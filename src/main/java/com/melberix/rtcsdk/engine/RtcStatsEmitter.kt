/*
 * Converts the current call statistics, with the previous snapshot if there is one, into the SDK's
 * stats type and hands them to a network listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.utils.agoraConvertToRTCStats

import io.agora.rtc.IRtcEngineEventHandler

//通话统计
internal class RtcStatsEmitter(
    private val now: IRtcEngineEventHandler.RtcStats,
    private val last: IRtcEngineEventHandler.RtcStats?
) : ((RTCNetworkListener) -> Unit) {
    override fun invoke(it: RTCNetworkListener) {
        it.onRTCStats(agoraConvertToRTCStats(now, last, 2))
    }
}
