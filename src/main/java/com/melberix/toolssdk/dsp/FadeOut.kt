/*
 * Multiplies each new sample by a clamped gain that falls from 1 at startTime to 0 at startTime +
 * duration. For duration 4 and startTime 10, a sample at 11 s keeps 0.75 of its value.
 */
package com.melberix.toolssdk.dsp

/**
 * 淡出: 从 startTime 秒起的 duration 秒内音量由 1 降到 0, 之后静音
 */
class FadeOut(private val duration: Double, private val startTime: Double) : AudioProcessor {
    override fun process(audioEvent: AudioEvent): Boolean {
        val rate = audioEvent.format.sampleRate
        val buffer = audioEvent.floatBuffer
        for (i in audioEvent.overlap until buffer.size) {
            val t = audioEvent.timeStamp + (i - audioEvent.overlap) / rate
            buffer[i] *= (1 - (t - startTime) / duration).coerceIn(0.0, 1.0).toFloat()
        }
        return true
    }

    override fun processingFinished() {}
}
