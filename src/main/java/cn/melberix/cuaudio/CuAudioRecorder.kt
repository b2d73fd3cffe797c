/*
 * Wraps one IAudioRecorder, chosen at construction from the config's output format, and forwards
 * the start, stop, pause, resume, listener and release calls to it unchanged. Separately, it reads
 * a recorded file's duration through MediaMetadataRetriever without touching the recorder.
 */
package cn.melberix.cuaudio

import android.content.Context
import android.media.MediaMetadataRetriever
import java.io.File

class CuAudioRecorder(private val context: Context, private val config: CuAudioRecorderConfig = CuAudioRecorderConfig.Builder().build()) {

    /**
     * MP3 and WAV go to NewRecorder and AMR goes to OldAudioRecorder, and the choice stays fixed
     * for the life of this object.
     */
    private val recorder: IAudioRecorder = when (config.outputFormat) {
        OutputFormat.MP3 -> {
            NewRecorder(context, config)
        }
        OutputFormat.AMR -> {
            OldAudioRecorder(context, config)
        }
        OutputFormat.WAV -> {
            NewRecorder(context, config)
        }
    }

    fun startRecord(): Boolean {
        return recorder.startRecord()
    }

    fun isRecording() = recorder.isRecording()

    fun setAudioRecorderListener(listener: CuAudioRecorderListener) {
        recorder.setAudioRecorderListener(listener)
    }

    fun stopRecord() {
        recorder.stopRecord()
    }

    fun pauseRecord() {
        recorder.pauseRecord()
    }

    fun resumeRecord() {
        recorder.resumeRecord()
    }

    /**
     * 获取录音文件时长（毫秒）
     */
    fun getRecordFileDuration(file: File?): Long? {
        // Returns the duration metadata in milliseconds. It returns null when the key is absent or
        // when setting the source, extracting or parsing throws. The retriever is released in
        // finally on every path.
        val retriever = MediaMetadataRetriever()
        //设置数据源用File对象的获取路径
        try {
            retriever.setDataSource(file?.absolutePath)
            //通过关键字确定需要的信息类型
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return duration?.toLong()
        } catch (e: Exception) {
            return null
        } finally {
            retriever.release()
        }
    }

    fun releaseMediaRecorder() {
        recorder.release()
    }

    companion object {
    }
}
