/*
 * Streams float samples to a RandomAccessFile as 16-bit little-endian mono PCM. The constructor
 * empties the file and reserves a blank 44-byte header. Each process call appends the samples
 * after overlap and adds their byte count to dataSize. processingFinished then seeks back and
 * writes the WAV header from those totals, so it has to run after the last process call.
 */
package com.melberix.toolssdk.dsp.writer

import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.dsp.AudioProcessor
import com.melberix.toolssdk.dsp.io.TarsosDSPAudioFormat
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 把采样写成 16 位 PCM 的 wav 文件; 结束时补写文件头
 */
open class WriterProcessor(private val format: TarsosDSPAudioFormat?, private val output: RandomAccessFile) : AudioProcessor {
    private var dataSize = 0

    init {
        output.setLength(0)
        output.write(ByteArray(HEADER_SIZE))
    }

    override fun process(audioEvent: AudioEvent): Boolean {
        val buffer = audioEvent.floatBuffer
        val bytes = ByteBuffer.allocate((buffer.size - audioEvent.overlap) * 2).order(ByteOrder.LITTLE_ENDIAN)
        // Samples are clamped to [-1, 1] and scaled by 32767, so 0.5 becomes 16383 after
        // truncation.
        for (i in audioEvent.overlap until buffer.size) bytes.putShort((buffer[i].coerceIn(-1f, 1f) * 32767).toInt().toShort())
        output.write(bytes.array())
        dataSize += bytes.capacity()
        return true
    }

    override fun processingFinished() {
        val rate = (format?.sampleRate ?: 44100f).toInt()
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(rate); putInt(rate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(dataSize)
        }
        output.seek(0)
        output.write(header.array())
    }

    companion object {
        private const val HEADER_SIZE = 44
    }
}
