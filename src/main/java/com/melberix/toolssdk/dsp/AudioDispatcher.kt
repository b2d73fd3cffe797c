/*
 * As a Runnable, run reads little-endian 16-bit samples and slides a window of bufferSize floats
 * over them. Each window is passed as an AudioEvent to the processors in the order they were
 * added. stop only sets a flag, which is checked between windows. However the loop ends, the
 * stream is closed, onStop runs, and every processor gets processingFinished.
 */
package com.melberix.toolssdk.dsp

import com.melberix.toolssdk.dsp.io.TarsosDSPAudioFormat
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 从 16 位 PCM 流按 bufferSize(含 overlap)读取采样, 依次交给各处理环节; 流结束或 stop 后通知 processingFinished
 */
class AudioDispatcher(
    private val stream: InputStream,
    val format: TarsosDSPAudioFormat,
    private val bufferSize: Int,
    private val overlap: Int,
    private val onStop: () -> Unit = {}
) : Runnable {
    private val processors = CopyOnWriteArrayList<AudioProcessor>()

    @Volatile
    var isStopped = false
        private set

    fun addAudioProcessor(processor: AudioProcessor) {
        processors.add(processor)
    }

    fun removeAudioProcessor(processor: AudioProcessor) {
        processors.remove(processor)
    }

    override fun run() {
        val window = FloatArray(bufferSize)
        val bytes = ByteArray(bufferSize * 2)
        var filled = 0
        var processed = 0L
        try {
            while (!isStopped) {
                // 保留上一段末尾的 overlap 个采样, 其余从流中读取
                val keep = overlap.coerceAtMost(filled)
                // Example: with bufferSize 1024 and overlap 256, the last 256 samples move to the
                // front and only 768 new samples are read. The first window has filled 0, so it
                // keeps nothing.
                if (keep > 0) System.arraycopy(window, filled - keep, window, 0, keep)
                val want = bufferSize - keep
                val read = readFully(bytes, want * 2) / 2
                if (read <= 0) break
                for (i in 0 until read) window[keep + i] = sample(bytes, i)
                filled = keep + read
                val event = AudioEvent(format).apply {
                    floatBuffer = window.copyOf(filled)
                    this.overlap = keep
                    samplesProcessed = processed
                }
                // Only new samples are counted, so samplesProcessed is the stream position of the
                // event's first sample after the overlap.
                processed += read
                for (p in processors) if (!p.process(event)) break
                if (read < want) break
            }
        } finally {
            stream.close()
            onStop()
            for (p in processors) p.processingFinished()
        }
    }

    private fun readFully(buf: ByteArray, length: Int): Int {
        var total = 0
        while (total < length) {
            val n = stream.read(buf, total, length - total)
            if (n < 0) break
            total += n
        }
        return total
    }

    private fun sample(bytes: ByteArray, i: Int): Float =
        ((bytes[i * 2 + 1].toInt() shl 8) or (bytes[i * 2].toInt() and 0xff)).toShort() / 32768f

    fun stop() {
        isStopped = true
    }
}
