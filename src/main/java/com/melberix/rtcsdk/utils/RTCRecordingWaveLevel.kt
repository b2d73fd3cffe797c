/*
 * Samples above 0.01 are tripled and clamped, so 0.2 gives 0.6; smaller ones use the untapered
 * synthetic level, which advances its phase.
 */
package com.melberix.rtcsdk.utils

/**
 * 根据录音音量样本计算 waveLevel；样本过小时退回模拟电平。
 */
internal object RTCRecordingWaveLevel {
    fun fromRtcVoiceSample(sample: Float, recordTimeMs: Long): Float =
        if (sample > 0.01f) {
            (sample * 3.0f).coerceIn(0.35f, 1f)
        } else {
            RTCAudioEffectWaveLevelEstimator.levelFromProgress(recordTimeMs, 0L)
        }
}
