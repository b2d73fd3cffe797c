/*
 * Encodes a VirtualDisplay and, when audio is configured, the microphone into an MP4, all on one
 * worker thread. record prepares the codecs, then loops feeding PCM and draining both encoders
 * until quit sets the flag. It then sends end of stream, drains to the end, releases everything
 * and reports onStop with any error, including one from prepare. The muxer starts only after every
 * expected track has reported its output format; samples dequeued before that are released
 * unwritten.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.annotation.SuppressLint
import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.view.Surface
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max

/**
 * 录屏编码器：VirtualDisplay 的画面经视频编码器的输入 Surface 编成 H.264，麦克风声音编成 AAC，
 * 两路在后台线程里混合写入 [savedPath] 的 mp4。start 开始，quit 结束；结果经 [Callback] 回调（后台线程）。
 */
internal class ScreenRecorder(
    private val video: VideoEncodeConfig,
    private val audio: AudioEncodeConfig?,
    private val display: VirtualDisplay?,
    val savedPath: String
) {
    interface Callback {
        fun onStart()
        /** 已录制时长（微秒） */
        fun onRecording(presentationTimeUs: Long)
        fun onStop(error: Throwable?)
        /** 麦克风音量（峰值），0..1 */
        fun onAudioLevel(level: Float) {}
    }

    private var callback: Callback? = null
    /**
     * Written by quit from any thread and polled by the worker loop.
     */
    private val quit = AtomicBoolean(false)
    private var worker: Thread? = null
    private var videoCodec: MediaCodec? = null
    private var audioCodec: MediaCodec? = null
    private var audioRecord: AudioRecord? = null
    private var muxer: MediaMuxer? = null
    private var surface: Surface? = null
    private var videoTrack = -1
    private var audioTrack = -1
    private var muxerStarted = false
    private var firstVideoUs = -1L

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun start() {
        // A recorder runs once: a second start throws IllegalStateException even after the first
        // recording ended, because worker is never cleared.
        check(worker == null) { "already started" }
        worker = Thread({ record() }, "ScreenRecorder").apply { start() }
    }

    /** 结束录制；编码器排空、文件写完后回调 onStop */
    fun quit() {
        quit.set(true)
    }

    private fun record() {
        var error: Throwable? = null
        try {
            prepare()
            callback?.onStart()
            while (!quit.get()) {
                feedAudio(false)
                drain(videoCodec!!, true, false)
                audioCodec?.let { drain(it, false, false) }
            }
            // End order matters: the audio end-of-stream buffer is queued and video input is
            // closed before draining, so both drains can run until they see
            // BUFFER_FLAG_END_OF_STREAM.
            feedAudio(true)
            videoCodec?.signalEndOfInputStream()
            drain(videoCodec!!, true, true)
            audioCodec?.let { drain(it, false, true) }
        } catch (e: Throwable) {
            error = e
        }
        release()
        callback?.onStop(error)
    }

    @SuppressLint("MissingPermission")
    private fun prepare() {
        videoCodec = MediaCodec.createByCodecName(video.codecName).apply {
            configure(video.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            surface = createInputSurface()
            start()
        }
        display?.surface = surface
        audio?.let { cfg ->
            audioCodec = MediaCodec.createByCodecName(cfg.codecName).apply {
                configure(cfg.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            val channel = if (cfg.channelCount == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
            val minSize = AudioRecord.getMinBufferSize(cfg.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT)
            // The buffer is twice the platform minimum; for example, a minimum of 3584 bytes gives
            // 7168.
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, cfg.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, minSize * 2).apply {
                startRecording()
            }
        }
        muxer = MediaMuxer(savedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    /** 把一段麦克风 PCM 送进音频编码器；end 为真时标记输入结束 */
    private fun feedAudio(end: Boolean) {
        val codec = audioCodec ?: return
        val record = audioRecord ?: return
        // While recording, no wait for an input buffer, so a busy encoder just skips this pass; at
        // the end it waits up to 10 ms to deliver the end-of-stream buffer.
        val index = codec.dequeueInputBuffer(if (end) 10_000 else 0)
        if (index < 0) return
        val buffer = codec.getInputBuffer(index) ?: return
        buffer.clear()
        // The end buffer carries no data; a negative AudioRecord error code is clamped to 0, which
        // queues an empty buffer.
        val read = if (end) 0 else record.read(buffer, buffer.remaining()).coerceAtLeast(0)
        if (read >= 2) {
            val pcm = buffer.duplicate().order(ByteOrder.nativeOrder())
            var peak = 0
            // Peak of the 16-bit samples in native byte order: a peak of 16384 gives level 0.5,
            // and -32768 gives 1.0.
            for (i in 0 until read / 2) peak = max(peak, abs(pcm.getShort(i * 2).toInt()))
            callback?.onAudioLevel(peak / 32768f)
        }
        codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000, if (end) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
    }

    private fun drain(codec: MediaCodec, isVideo: Boolean, untilEnd: Boolean) {
        val info = MediaCodec.BufferInfo()
        var tries = 0
        while (true) {
            val index = codec.dequeueOutputBuffer(info, 10_000)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 结束时最多再等约 1 秒把剩余数据排空
                if (!untilEnd || ++tries > 100) return
                continue
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val track = muxer!!.addTrack(codec.outputFormat)
                if (isVideo) videoTrack = track else audioTrack = track
                // Start only when video has a track and audio is either absent or has one too;
                // MediaMuxer needs all tracks added before start.
                if (!muxerStarted && videoTrack >= 0 && (audioCodec == null || audioTrack >= 0)) {
                    muxer!!.start()
                    muxerStarted = true
                }
                continue
            }
            if (index < 0) continue
            // Codec config data is already carried in the output format, so it is released without
            // being written as a sample.
            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
            val buffer = codec.getOutputBuffer(index)
            if (info.size > 0 && muxerStarted && buffer != null) {
                buffer.position(info.offset)
                buffer.limit(info.offset + info.size)
                muxer!!.writeSampleData(if (isVideo) videoTrack else audioTrack, buffer, info)
                if (isVideo) {
                    if (firstVideoUs < 0) firstVideoUs = info.presentationTimeUs
                    // Duration is measured from the first written video sample, so the first
                    // callback reports 0.
                    callback?.onRecording(info.presentationTimeUs - firstVideoUs)
                }
            }
            codec.releaseOutputBuffer(index, false)
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
        }
    }

    private fun release() {
        display?.surface = null
        runCatching { audioRecord?.stop() }
        audioRecord?.release()
        audioRecord = null
        runCatching { videoCodec?.stop() }
        videoCodec?.release()
        videoCodec = null
        runCatching { audioCodec?.stop() }
        audioCodec?.release()
        audioCodec = null
        surface?.release()
        surface = null
        // stop runs only after a successful start; stop on an unstarted MediaMuxer throws.
        if (muxerStarted) runCatching { muxer?.stop() }
        runCatching { muxer?.release() }
        muxer = null
    }
}
