/*
 * Scales each sample after the overlap by a clamped ramp that is 0 at startTime and 1 at startTime
 * + duration. For duration 2 and startTime 1, a sample at 2 s is halved.
 */
package com.melberix.toolssdk.dsp

/**
 * 淡入: 从 startTime 秒起的 duration 秒内音量由 0 升到 1, 之前静音
 */
class FadeIn(private val duration: Double, private val startTime: Double) : AudioProcessor {
    override fun process(audioEvent: AudioEvent): Boolean {
        val rate = audioEvent.format.sampleRate
        val buffer = audioEvent.floatBuffer
        for (i in audioEvent.overlap until buffer.size) {
            val t = audioEvent.timeStamp + (i - audioEvent.overlap) / rate
            buffer[i] *= ((t - startTime) / duration).coerceIn(0.0, 1.0).toFloat()
        }
        return true
    }

    override fun processingFinished() {}
}
