/*
 * Captures one TRTCStatistics snapshot and the engine, then delivers the converted stats to each
 * network listener it is applied to.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.utils.tencentConvertToRTCStats
import com.tencent.trtc.TRTCStatistics

class TencentRTCEngineStatisticsCallback(
    private val statistics: TRTCStatistics,
    private val engine: TencentRTCEngine
) : (RTCNetworkListener) -> Unit {
    override fun invoke(listener: RTCNetworkListener) {
        // engine.lastStatistics is read when invoked, not when constructed, so the value reflects
        // the engine at dispatch time.
        listener.onRTCStats(tencentConvertToRTCStats(statistics, engine.lastStatistics, 2))
    }
}
