/*
 * Writes each event's new samples to a streaming AudioTrack as 16-bit values. Only samples whose
 * time in milliseconds falls from startMills up to, but not including, endMills are kept. The
 * first kept sample starts playback and fires onPlayStart. The first sample at or past endMills
 * sets ended, and onPlayEnd fires after the samples before it are written. Later events then
 * return false, so processors after this one no longer receive them.
 */
package com.melberix.toolssdk.dsp.io.android

import android.media.AudioFormat
import android.media.AudioTrack
import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.dsp.AudioProcessor
import com.melberix.toolssdk.dsp.io.TarsosDSPAudioFormat

/**
 * 用 AudioTrack 播放 [startMills, endMills] 区间内的采样
 */
open class AndroidAudioPlayer(
    format: TarsosDSPAudioFormat,
    bufferSizeInSamples: Int,
    streamType: Int,
    private val startMills: Long,
    private val endMills: Long
) : AudioProcessor {
    private val rate = format.sampleRate
    private val track = AudioTrack(streamType, rate.toInt(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
        bufferSizeInSamples.coerceAtLeast(1) * 2, AudioTrack.MODE_STREAM)
    private var started = false
    private var ended = false

    override fun process(audioEvent: AudioEvent): Boolean {
        if (ended) return false
        val buffer = audioEvent.floatBuffer
        val out = ArrayList<Short>(buffer.size)
        for (i in audioEvent.overlap until buffer.size) {
            val ms = (audioEvent.timeStamp + (i - audioEvent.overlap) / rate) * 1000
            if (ms >= endMills) {
                ended = true
                break
            }
            if (ms >= startMills) out.add((buffer[i].coerceIn(-1f, 1f) * 32767).toInt().toShort())
        }
        if (out.isNotEmpty()) {
            if (!started) {
                started = true
                track.play()
                onPlayStart()
            }
            track.write(out.toShortArray(), 0, out.size)
        }
        if (ended) onPlayEnd()
        return true
    }

    open fun onPlayStart() {}

    open fun onPlayEnd() {}

    override fun processingFinished() {
        track.stop()
        track.release()
    }
}
