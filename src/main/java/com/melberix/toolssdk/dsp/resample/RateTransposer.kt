/*
 * Stretches or shrinks each buffer by linear interpolation, which changes speed and pitch
 * together; the new samples replace floatBuffer and overlap becomes 0.
 */
package com.melberix.toolssdk.dsp.resample

import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.dsp.AudioProcessor

/**
 * 变速(连同音高): 线性插值把每段重采样为原长度的 factor 倍
 */
class RateTransposer(private val factor: Double) : AudioProcessor {
    override fun process(audioEvent: AudioEvent): Boolean {
        val src = audioEvent.floatBuffer.let { it.copyOfRange(audioEvent.overlap, it.size) }
        val size = (src.size * factor).toInt()
        if (size <= 0 || src.isEmpty()) return false
        audioEvent.floatBuffer = FloatArray(size) {
            // Output sample it reads the source at it / factor, so with factor 2 output 3 sits at
            // 1.5, halfway between src[1] and src[2].
            val pos = it / factor
            val i = pos.toInt().coerceAtMost(src.size - 1)
            val next = (i + 1).coerceAtMost(src.size - 1)
            (src[i] + (src[next] - src[i]) * (pos - i)).toFloat()
        }
        audioEvent.overlap = 0
        return true
    }

    override fun processingFinished() {}
}
