package com.melberix.toolssdk.utils

import android.content.Context
import android.net.Uri

import com.melberix.toolssdk.dsp.io.android.AudioDispatcherFactory
import com.melberix.toolssdk.dsp.writer.WriterProcessor

import java.io.File
import java.io.RandomAccessFile

object MusicClipUtils {

    /**
     * 使用 DSP 裁切 MP3
     * @param context Android 上下文
     * @param srcMp3Path 原始 MP3 文件路径
     * @param randomAccessFile 输出文件
     * @param startMillis 开始时间（毫秒）
     * @param endMillis 结束时间（毫秒）
     * @return 裁切是否成功
     */
    fun clipByDSP(
        context: Context,
        srcMp3Path: String,
        randomAccessFile: RandomAccessFile,
        startMillis: Long,
        endMillis: Long
    ): Boolean {
        // Errors are printed and reported by a false return, so callers can tell a failed clip
        // from a finished one. The output file is never closed here.
        return try {
            // Times are passed in seconds, so 1500 to 4000 ms becomes start 1.5 and duration 2.5.
            val dispatcher = AudioDispatcherFactory.fromPipe(
                context,
                Uri.fromFile(File(srcMp3Path)),
                startMillis.toDouble() / 1000, // seconds
                (endMillis - startMillis).toDouble() / 1000,
                44100,
                1024,
                0
            )

            val writerProcessor = WriterProcessor(
                dispatcher.format,
                randomAccessFile
            )
            // The writer is attached before run so it receives every buffer read.
            dispatcher.addAudioProcessor(writerProcessor)

            dispatcher.run()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
