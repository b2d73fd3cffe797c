/*
 * Yields a synthetic level from a sine of the shared phase, which each call advances by 0.22 and
 * reset sets back to zero; the base stays within 0.35 to 0.9.
 */
package com.melberix.rtcsdk.utils

import kotlin.math.sin

/** 模拟 waveLevel，在 0.35～1 范围内波动。 */
internal object RTCAudioEffectWaveLevelEstimator {

    @JvmField
    var phase = 0f

    fun reset() {
        phase = 0f
    }

    /**
     * @param received 当前进度
     * @param total 总量，未知时传 0
     */
    fun levelFromProgress(received: Long, total: Long): Float {
        phase += 0.22f
        val noise = 0.5f + 0.5f * sin(phase.toDouble()).toFloat()
        val base = 0.35f + noise * 0.55f

        if (total <= 0L) {
            return base.coerceIn(0.35f, 1f)
        }
        val ratio = (received.toFloat() / total.toFloat()).coerceIn(0f, 1f)
        // Above 95% progress the level tapers; for example, ratio 0.975 halves it, with a floor of
        // 0.35.
        val tail = if (ratio > 0.95f) (1f - ratio) / 0.05f else 1f
        return (base * tail.coerceIn(0f, 1f)).coerceIn(0.35f, 1f)
    }
}
