/*
 * Exercises the media layer under Robolectric with four tests. JdcrMediaPlayer is fed by a chunked
 * stream buffer, and JdcrAudioStreamPlayer by base64 MP3 chunks. A third test covers a missing
 * local file, and a fourth the DataSource that reads a stream buffer. record collects a flow into
 * a list as values arrive, and idleUntil advances the main looper in 10 ms steps until a condition
 * holds or 15 s pass.
 */
package com.taltaria.jdcrmediaplayer

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.util.Base64
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSpec
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamDataSource
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamSourceFormat
import com.taltaria.jdcrmediaplayer.define.JdcrMediaMimeType
import com.taltaria.jdcrmediaplayer.define.JdcrMediaSourceData
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerError
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerState
import com.taltaria.jdcrmediaplayer.stream.JdcrAudioFormat
import com.taltaria.jdcrmediaplayer.stream.JdcrAudioStreamPlayer
import com.taltaria.jdcrmediaplayer.stream.JdcrAudioStreamPlayer.StreamState
import com.taltaria.jdcrmediaplayer.stream.JdcrChunkTransport
import com.taltaria.jdcrmediaplayer.stream.JdcrStreamSpec
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class JdcrMediaPlayerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** 0.5 s of 8 kHz mono 16-bit PCM in a WAV container */
    private fun wav(samples: Int = 4000): ByteArray = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2).array()

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each) */
    private fun mp3(frames: Int) = ByteArray(417 * frames).also { b ->
        for (i in 0 until frames) byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0x64).copyInto(b, i * 417)
    }

    /**
     * Encodes each 1000-byte piece separately without line breaks, so every chunk decodes on its
     * own. The 8044-byte WAV gives nine chunks, the last holding 44 bytes.
     */
    private fun base64Chunks(bytes: ByteArray) = bytes.toList().chunked(1000).map { Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP) }

    /**
     * Launching on Dispatchers.Unconfined starts collecting at once on the caller's thread, so the
     * current value is recorded before the test goes on.
     */
    private fun <T> record(flow: Flow<T>) = mutableListOf<T>().also { CoroutineScope(Dispatchers.Unconfined).launch { flow.collect(it::add) } }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    // The AI chat plays its TTS answer as a BASE64 chunk stream through JdcrMediaPlayer
    @Test
    fun playsAppendedStreamChunksToTheEnd() {
        val player = JdcrMediaPlayer(context)
        val states = record(player.stateFlow)
        val buffer = JdcrAudioStreamBuffer(JdcrAudioStreamSourceFormat.BASE64)
        player.setCurrentSource(JdcrMediaSourceData.Stream("s1", "jdcr://stream-audio/s1", JdcrMediaMimeType.Encoded.WAV, buffer))
        player.prepare()
        player.start()
        // The chunks arrive only after prepare and start, and streamEnd is what lets the player
        // reach ENDED.
        base64Chunks(wav()).forEach(buffer::append)
        buffer.streamEnd()
        idleUntil { player.stateFlow.value == JdcrPlayerState.ENDED }
        assertEquals(listOf(JdcrPlayerState.IDLE, JdcrPlayerState.PREPARING, JdcrPlayerState.READY, JdcrPlayerState.ENDED), states)
        assertEquals(500L, player.exoPlayer.currentPosition)
        player.destroy()
    }

    // The TTS socket's stream player keeps waiting while the stream is open and plays out after endOfStream
    @Test
    fun streamPlayerPlaysOnlyAfterEndOfStream() {
        // the JVM has no MP3 decoder: a pass-through codec stands for it
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg") }).build()).build())
        // The codec copies each input buffer to the output, so the MP3 bytes pass through the
        // 4096-byte buffers unchanged.
        ShadowMediaCodec.addDecoder("test.mp3", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        val player = JdcrAudioStreamPlayer(context, JdcrStreamSpec(JdcrAudioFormat.MP3, JdcrChunkTransport.BASE64))
        val states = record(player.state)
        player.open()
        player.play()
        base64Chunks(mp3(40)).forEach(player::append)
        // For 1.5 s the stream stays open. The player must remain Opened even though play() was
        // called and all chunks have been appended.
        val until = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > until }
        assertEquals(StreamState.Opened, player.state.value)
        player.endOfStream()
        idleUntil { player.state.value == StreamState.Ended }
        assertEquals(listOf(StreamState.Idle, StreamState.Opened, StreamState.Playing, StreamState.Ended), states)
        player.stop()
        assertEquals(StreamState.Idle, player.state.value)
    }

    @Test
    fun missingLocalFileEndsInSourceError() {
        val player = JdcrMediaPlayer(context)
        // The file is never created, so the file URI points at nothing.
        val missing = Uri.fromFile(context.cacheDir.resolve("none.wav")).toString()
        player.setCurrentSource(JdcrMediaSourceData.File("f1", missing, JdcrMediaMimeType.Encoded.WAV))
        player.prepare()
        idleUntil { player.stateFlow.value is JdcrPlayerState.ERROR }
        // the player drops back to IDLE after an error; the error state is kept
        val state = player.stateFlow.value as JdcrPlayerState.ERROR
        assertTrue(state.playError is JdcrPlayerError.SourceError)
    }

    @Test
    fun dataSourceReadsDecodedChunksInOrderThenEndOfInput() {
        val buffer = JdcrAudioStreamBuffer(JdcrAudioStreamSourceFormat.HEX)
        val source = JdcrAudioStreamDataSource(buffer, Uri.parse("jdcr://stream-audio/x"))
        // open returns C.LENGTH_UNSET, ExoPlayer's marker for an unknown length.
        assertEquals(C.LENGTH_UNSET.toLong(), source.open(DataSpec(Uri.parse("jdcr://stream-audio/x"))))
        // In HEX format, the digits 0a0b0c0d become bytes 10, 11, 12, 13.
        buffer.append("0a0b0c0d0")          // odd length: the last digit is dropped
        buffer.append(byteArrayOf())        // empty chunks are not queued
        buffer.append(byteArrayOf(5))
        buffer.streamEnd()
        buffer.append("06")                 // after the end nothing is taken
        val target = ByteArray(8)
        // Reads never cross a chunk boundary. The first read takes 3 of the first chunk's 4 bytes,
        // and the next gives only its last byte though 5 were asked. Then comes the second chunk's
        // single byte, then end of input, so positions 5 to 7 stay 0.
        assertEquals(3, source.read(target, 0, 3))
        assertEquals(1, source.read(target, 3, 8 - 3))   // the rest of the first chunk only
        assertEquals(1, source.read(target, 4, 4))
        assertEquals(C.RESULT_END_OF_INPUT, source.read(target, 5, 3))
        assertArrayEquals(byteArrayOf(10, 11, 12, 13, 5, 0, 0, 0), target)
        source.close()
    }
}
