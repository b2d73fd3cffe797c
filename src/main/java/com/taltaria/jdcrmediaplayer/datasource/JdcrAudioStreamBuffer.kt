/*
 * Queues audio chunks pushed by a producer and hands them to a data source through read, which may
 * copy one chunk across several calls. String input is first turned into bytes according to
 * sourceFormat. After streamEnd, new appends are dropped, but chunks already queued are still read
 * before end of input is reported.
 */
package com.taltaria.jdcrmediaplayer.datasource

import com.google.android.exoplayer2.C
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * 音频流缓冲区
 * 支持二进制、BASE64和HEX编码格式流数据的接入
 *
 * @property sourceFormat 源接入数据格式
 */
class JdcrAudioStreamBuffer(
    private val sourceFormat: JdcrAudioStreamSourceFormat
) {

    // 缓存流数据
    private val queue = LinkedBlockingQueue<ByteArray>()
    /**
     * Set by the producer and checked by read on the reading thread; once true, append ignores
     * input and an empty poll ends the stream.
     */
    @Volatile
    private var ended = false
    @Volatile
    private var closed = false
    // 当前正在读取的 chunk
    private var currentChunk: ByteArray? = null
    // 当前读取位置
    private var position = 0


    /**
     * 接收二进制数据，空数据或流已结束时忽略
     */
    fun append(data: ByteArray) {
        // Empty arrays are dropped, so every queued chunk gives at least one byte to a read.
        if (ended || closed || data.isEmpty()) return
        // The queue is built with no capacity limit, so offer does not block the producer.
        queue.offer(data)
    }

    /**
     * 接收字符串数据，按sourceFormat解码
     */
    fun append(data: String) {
        when (sourceFormat) {
            JdcrAudioStreamSourceFormat.BINARY -> append(
                data.toByteArray(
                    Charsets.UTF_8
                )
            )

            // With odd-length hex the last character is lost, and a non-hex character makes
            // hexDecode throw.
            JdcrAudioStreamSourceFormat.HEX -> append(hexDecode(data))

            JdcrAudioStreamSourceFormat.BASE64 -> append(base64Decode(data))
        }
    }

    /**
     * 流结束标记
     */
    fun streamEnd() {
        ended = true
    }

    /**
     * 数据源调用的读取接口
     */
    fun read(
        target: ByteArray,
        offset: Int,
        length: Int
    ): Int {

        if (length == 0) return 0

        // ===== 使用当前 chunk =====
        if (currentChunk == null) {

            // 拉取 chunk（阻塞等待，直到有数据或流结束）
            var next = queue.poll(100, TimeUnit.MILLISECONDS)
            // Polls in 100 ms steps and checks the flags only after an empty poll, so queued
            // chunks drain before end of input; with neither flag set, this waits indefinitely.
            while (next == null) {
                if (closed || ended) return C.RESULT_END_OF_INPUT
                next = queue.poll(100, TimeUnit.MILLISECONDS)
            }
            currentChunk = next

            position = 0
        }

        val chunk = currentChunk!!

        // Example: a 10-byte chunk read with length 4 gives 4, 4, then 2 bytes; the last call
        // clears currentChunk, so the next read polls again.
        val copies = minOf(
            length,
            chunk.size - position
        )

        System.arraycopy(
            chunk,
            position,
            target,
            offset,
            copies
        )

        position += copies

        // 当前 chunk 已读完
        if (position >= chunk.size) {
            currentChunk = null
        }

        return copies
    }
}
