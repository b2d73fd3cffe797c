/*
 * Builds dispatchers from two sources. fromPipe runs an ffmpeg command through FFmpegCallback that
 * writes a mono 16-bit little-endian PCM file into the cache directory. It throws IOException if
 * no file appears, and the file is deleted when the dispatcher stops. fromDefaultMicrophone starts
 * an AudioRecord and wraps it in an InputStream whose bulk read turns recorder errors into end of
 * stream. Stopping the dispatcher stops and releases the recorder.
 */
package com.melberix.toolssdk.dsp.io.android

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import com.melberix.toolssdk.FFmpegCallback
import com.melberix.toolssdk.dsp.AudioDispatcher
import com.melberix.toolssdk.dsp.io.TarsosDSPAudioFormat
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object AudioDispatcherFactory {
    /**
     * 用 ffmpeg 把音频文件的 [startTime, startTime + duration] 秒解码为单声道 16 位 PCM 后分发;
     * duration 小于 0 表示到文件末尾
     */
    fun fromPipe(context: Context, uri: Uri, startTime: Double, duration: Double, sampleRate: Int, bufferSize: Int, overlap: Int): AudioDispatcher {
        val input = if (uri.scheme == "content") FFmpegCallback.callBack.getSafParameterForRead(context, uri) else uri.path
        val pcm = File(context.cacheDir, "dsp_${System.nanoTime()}.pcm")
        // Example: startTime 1.5 with duration -1 gives " -ss 1.5" and no -t, so decoding runs
        // from 1.5 s to the end.
        val range = (if (startTime > 0) " -ss $startTime" else "") + (if (duration >= 0) " -t $duration" else "")
        FFmpegCallback.callBack.execute("-y$range -i $input -ac 1 -ar $sampleRate -f s16le ${pcm.path}")
        if (!pcm.exists()) throw IOException("Decoding $uri failed")
        return AudioDispatcher(FileInputStream(pcm), TarsosDSPAudioFormat(sampleRate.toFloat()), bufferSize, overlap) { pcm.delete() }
    }

    /** 从麦克风录制, stop 后停止 */
    @SuppressLint("MissingPermission")
    fun fromDefaultMicrophone(context: Context, sampleRate: Int, bufferSize: Int, overlap: Int): AudioDispatcher {
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2)
        record.startRecording()
        val stream = object : InputStream() {
            // The dispatcher only uses the bulk read, so single-byte reads throw.
            override fun read(): Int = throw UnsupportedOperationException()

            override fun read(b: ByteArray, off: Int, len: Int): Int = record.read(b, off, len).let { if (it < 0) -1 else it }
        }
        return AudioDispatcher(stream, TarsosDSPAudioFormat(sampleRate.toFloat()), bufferSize, overlap) {
            record.stop()
            record.release()
        }
    }
}
