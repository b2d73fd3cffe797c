/*
 * Samples inside the overlap are left alone. Gain 2 turns 0.3 into 0.6 and turns 0.7 into 1 after
 * clipping.
 */
package com.melberix.toolssdk.dsp

/**
 * 音量: 每个采样乘以 gain, 超出 [-1, 1] 的截断
 */
class GainProcessor(private val gain: Double) : AudioProcessor {
    override fun process(audioEvent: AudioEvent): Boolean {
        val buffer = audioEvent.floatBuffer
        for (i in audioEvent.overlap until buffer.size) buffer[i] = (buffer[i] * gain).toFloat().coerceIn(-1f, 1f)
        return true
    }

    override fun processingFinished() {}
}
