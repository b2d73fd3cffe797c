/*
 * Carries one window of float samples with its overlap and start position. timeStamp converts that
 * position to seconds, and getdBSPL returns the RMS level in decibels.
 */
package com.melberix.toolssdk.dsp

import com.melberix.toolssdk.dsp.io.TarsosDSPAudioFormat
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * 一段音频采样(-1..1), samplesProcessed 为此前已处理的采样数
 */
class AudioEvent(val format: TarsosDSPAudioFormat) {
    var floatBuffer = FloatArray(0)
    var overlap = 0
    var samplesProcessed = 0L

    val bufferSize: Int get() = floatBuffer.size

    /** 本段开始的时间(秒) */
    val timeStamp: Double get() = samplesProcessed / format.sampleRate.toDouble()

    /** 声压级(dB), 静音约为 -94 */
    fun getdBSPL(): Double {
        // Dividing by at least 1 keeps an empty buffer at rms 0 instead of NaN.
        val rms = sqrt(floatBuffer.fold(0.0) { s, v -> s + v * v } / floatBuffer.size.coerceAtLeast(1))
        return 20.0 * log10(rms.coerceAtLeast(0.00002))
    }

    companion object {
        fun calculateMax(buffer: FloatArray): Float = buffer.maxOfOrNull { abs(it) } ?: 0f
    }
}
