/*
 * Records audio with the platform MediaRecorder into a timestamped file in the app's files
 * directory. startRecord first runs prepareRecord, which lazily creates the recorder, picks the
 * output path and configures the source, format, encoder, bit rate, sampling rate and file before
 * calling prepare; only then does it start. The isRecording and isPaused flags track state between
 * calls, and stopRecord reports the file. Every failure path goes through resetMediaRecorder,
 * which clears both flags and the path but keeps the MediaRecorder object for reuse, while release
 * frees it entirely.
 */
package cn.melberix.cuaudio

import android.content.Context
import android.media.MediaRecorder
import com.melberix.utils.util.CuLog
import java.io.File
import java.io.IOException

/**
 *  @description 旧 m4a(mpeg-4)
 */
class OldAudioRecorder(private val context: Context, private val config: CuAudioRecorderConfig) : IAudioRecorder {
    private var outputPath: String? = null
    private var mMediaRecorder: MediaRecorder? = null
    private val TAG = "MediaUtils"
    private var isRecording = false
    private var isPaused = false
    private var listener: CuAudioRecorderListener? = null

    /**
     * 启动录制。
     * @return 是否启动成功
     */
    override fun startRecord(): Boolean {
        // Because of the short-circuit &&, prepareRecord runs only when not already recording, and
        // a failed prepare returns false without calling start.
        return if (!isRecording && prepareRecord()) {
            try {
                // Errors that MediaRecorder reports during recording reach the listener as a fixed
                // message.
                mMediaRecorder?.setOnErrorListener { _, _, _ -> listener?.recordError("录制失败") }
                mMediaRecorder?.start()
                isRecording = true
                true
            } catch (e: Exception) {
                // A throwing start resets the recorder and the flags, so the next call prepares
                // from scratch with a new path.
                resetMediaRecorder()
                CuLog.dTag(TAG, "RuntimeException: start() is called immediately after stop()")
                false
            }
        } else {
            CuLog.dTag(TAG, "recording")
            false
        }
    }

    /**
     * 设置监听器。
     */
    override fun setAudioRecorderListener(listener: CuAudioRecorderListener) {
        this.listener = listener
    }

    /**
     * 停止录制。
     */
    override fun stopRecord() {
        CuLog.dTag("Recorder", "stopRecordSave")
        // pauseRecord clears isRecording, so a paused recording is tracked by isPaused and
        // is still finalized here.
        if (isRecording || isPaused) {
            isRecording = false
            try {
                mMediaRecorder?.stop()
                // A successful stop hands the listener the file at outputPath, or null if no path
                // was set.
                listener?.recordFinally(outputPath?.let { File(it) })
            } catch (e: RuntimeException) {
                // stop throws a RuntimeException when no valid audio was captured, so in that case
                // the listener gets null instead of a file.
                listener?.recordFinally(null)
                CuLog.dTag(TAG, "RuntimeException: stop() is called immediately after start()")
            } finally {
                // Reset runs on both outcomes and clears outputPath, so the next start writes a
                // new file.
                resetMediaRecorder()
            }
        }
    }

    /**
     * 暂停录制。
     */
    override fun pauseRecord() {
        // Only a running recording can pause. The flags change only after pause succeeds, and a
        // failure is sent to recordError.
        if (isRecording) {
            try {
                mMediaRecorder?.pause()
                isRecording = false
                isPaused = true
            } catch (e: Exception) {
                listener?.recordError(e.toString())
            }
        }
    }

    /**
     * 继续录制。
     */
    override fun resumeRecord() {
        // There is no state check here. An exception from resume goes to recordError and leaves
        // the flags unchanged.
        try {
            mMediaRecorder?.resume()
            isRecording = true
            isPaused = false
        } catch (e: Exception) {
            listener?.recordError(e.toString())
        }
    }

    private fun prepareRecord(): Boolean {
        if (mMediaRecorder == null) mMediaRecorder = MediaRecorder()
        // The path is chosen once per recording cycle, because resetMediaRecorder and
        // releaseMediaRecorder set it back to null; with AMR, for example, it ends in
        // Melberix_<millis>.amr.
        if (outputPath.isNullOrEmpty())
            outputPath = context.applicationContext.filesDir.absolutePath + "/Melberix_${System.currentTimeMillis()}${
                when (config.outputFormat) {
                    OutputFormat.MP3 -> ".mp3"
                    OutputFormat.AMR -> ".amr"
                    OutputFormat.WAV -> ".wav"
                }
            }"
        try {
            // MediaRecorder needs this order: source, then output format, then encoder, then
            // encoder settings and the output file, all before prepare.
            mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            // MP3 and WAV both set an MPEG-4 container with AAC, and only AMR uses AMR narrowband
            // for both container and encoder.
            when (config.outputFormat) {
                OutputFormat.MP3 -> {
                    mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                }
                OutputFormat.AMR -> {
                    mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                    mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                }
                OutputFormat.WAV -> {
                    mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                }
            }
            mMediaRecorder?.setAudioEncodingBitRate(config.audioEncodingBitRate)
            mMediaRecorder?.setAudioSamplingRate(config.audioSamplingRate)
            mMediaRecorder?.setOutputFile(outputPath)
        } catch (e: Exception) {
            // Any configuration failure resets the recorder and reports false, so startRecord
            // never reaches start.
            e.printStackTrace()
            CuLog.dTag(TAG, "Exception prepareRecord: ")
            resetMediaRecorder()
            return false
        }
        return try {
            // Prepare failures from invalid state or file I/O also reset the recorder and return
            // false.
            mMediaRecorder?.prepare()
            true
        } catch (e: IllegalStateException) {
            CuLog.dTag(TAG, "IllegalStateException preparing MediaRecorder: " + e.message)
            resetMediaRecorder()
            false
        } catch (e: IOException) {
            CuLog.dTag(TAG, "IOException preparing MediaRecorder: " + e.message)
            resetMediaRecorder()
            false
        }
    }

    /**
     * reset returns the MediaRecorder to its initial state for reuse without releasing it.
     */
    private fun resetMediaRecorder() {
        isRecording = false
        isPaused = false
        mMediaRecorder?.reset()
        outputPath = null
    }

    override fun release() {
        releaseMediaRecorder()
    }

    /**
     * Unlike a reset, this releases the native resources and drops the object, so the next
     * prepareRecord builds a new MediaRecorder.
     */
    private fun releaseMediaRecorder() {
        isRecording = false
        isPaused = false
        mMediaRecorder?.reset()
        mMediaRecorder?.release()
        mMediaRecorder = null
        outputPath = null
        CuLog.dTag("Recorder", "release Recorder")
    }

    /**
     * 判断时候是期间录制期间
     */
    override fun isRecording(): Boolean {
        return isRecording
    }
}
