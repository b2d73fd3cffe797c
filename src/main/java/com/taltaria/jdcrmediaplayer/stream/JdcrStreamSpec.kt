/*
 * Pairs an audio format with the encoding of its chunks. Each enum has one entry and exposes only
 * the internal media-player value it maps to: MP3 to its mime type, BASE64 to the stream buffer's
 * source format.
 */
package com.taltaria.jdcrmediaplayer.stream

import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamSourceFormat
import com.taltaria.jdcrmediaplayer.define.JdcrMediaMimeType

/**
 * 流式播放参数
 *
 * @property format 音频格式
 * @property transport 分片的传输编码
 */
data class JdcrStreamSpec(val format: JdcrAudioFormat, val transport: JdcrChunkTransport)

/** 流式音频格式 */
enum class JdcrAudioFormat(internal val mimeType: JdcrMediaMimeType) {
    MP3(JdcrMediaMimeType.Encoded.MP3)
}

/** 分片传输编码 */
enum class JdcrChunkTransport(internal val sourceFormat: JdcrAudioStreamSourceFormat) {
    BASE64(JdcrAudioStreamSourceFormat.BASE64)
}
