/*
 * Records MP3 or WAV through the recorderlib RecordManager and keeps its own isRecording flag in
 * step with the calls made on it. The manager is fetched and configured lazily on first use. So
 * the first start, stop, pause, resume or release call applies the format, the microphone source,
 * the sampling rate, 16-bit PCM and the files directory. Finished files arrive through the result
 * listener, are renamed and handed to the CuAudioRecorderListener. Library errors go to
 * recordError, and state changes are only logged.
 */
package cn.melberix.cuaudio

import android.app.Application
import android.content.Context
import android.media.AudioFormat
import com.melberix.utils.util.CuLog
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File

/**
 * @description MP3, WAV
 */
class NewRecorder(context: Context, private val config: CuAudioRecorderConfig) : IAudioRecorder {
    /**
     * App-private files directory, where both the library's recordings and the renamed results are
     * placed.
     */
    private val fileDir = context.applicationContext.filesDir.absolutePath
    private var isRecording = false
    private var listener: CuAudioRecorderListener? = null

    /**
     * init needs an Application, hence the cast of applicationContext. initRecord runs inside
     * apply, so configuration happens once, when the lazy value is first read.
     */
    private val recordManager: RecordManager by lazy {
        RecordManager.getInstance().apply {
            init(context.applicationContext as Application, true)
            initRecord(this)
        }
    }

    private fun initRecord(it: RecordManager) {
        // Any format other than MP3 selects WAV.
        if (config.outputFormat == OutputFormat.MP3) {
            it.changeFormat(RecordConfig.RecordFormat.MP3)
        } else it.changeFormat(RecordConfig.RecordFormat.WAV)
        it.setSource(RecordConfig.SOURCE_MIC) // 麦克风
        it.changeRecordConfig(it.recordConfig.setSampleRate(config.audioSamplingRate)) // 设置采样率
        it.changeRecordConfig(it.recordConfig.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT)) // 设置采样精度
        it.changeRecordDir(fileDir)
        // The library's output file is renamed to "Melberix_<millis>" with the format's extension
        // in fileDir. The listener receives that new path.
        it.setRecordResultListener {
            val recordName = if (config.outputFormat == OutputFormat.MP3) {
                "Melberix_${System.currentTimeMillis()}.mp3"
            } else "Melberix_${System.currentTimeMillis()}.wav"
            val newFile = File("${fileDir}/$recordName").apply {
                // Here it is the File the library delivers, which shadows the RecordManager
                // parameter of initRecord.
                it.renameTo(this)  // 重命名文件
            }
            listener?.recordFinally(newFile)
        }
        it.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
                when (state) {
                    RecordHelper.RecordState.PAUSE -> CuLog.d("录音暂停")
                    RecordHelper.RecordState.IDLE -> CuLog.d("录音处于空闲")
                    RecordHelper.RecordState.RECORDING -> CuLog.d("录音中")
                    RecordHelper.RecordState.STOP, RecordHelper.RecordState.FINISH -> CuLog.d("录音结束")
                    else -> {
                    }
                }
            }

            override fun onError(error: String?) {
                // A null library message becomes an empty string, because recordError takes a
                // non-null String.
                listener?.recordError(error ?: "")
            }

        })
    }

    /**
     * 启动录制。
     * @return 是否启动成功
     */
    override fun startRecord(): Boolean {
        // Refuses a second start while the local flag is set, and the flag is set true only after
        // start has been called.
        if (isRecording()) return false
        recordManager.start()
        isRecording = true
        return true
    }

    /**
     * 设置监听器。
     * @param listener 录制监听器
     */
    override fun setAudioRecorderListener(listener: CuAudioRecorderListener) {
        this.listener = listener
    }

    /**
     * 停止录制。
     */
    override fun stopRecord() {
        recordManager.stop()
        isRecording = false
    }

    /**
     * 暂停录制。
     */
    override fun pauseRecord() {
        recordManager.pause()
        // Pausing clears the flag, so isRecording() reports false while paused.
        isRecording = false
    }

    /**
     * 继续录制。
     */
    override fun resumeRecord() {
        recordManager.resume()
        isRecording = true
    }

    /**
     * 判断时候是期间录制期间
     */
    override fun isRecording(): Boolean {
        return isRecording
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Only stops the manager and clears the flag, and the lazily built manager stays with this
        // object.
        recordManager.stop()
        isRecording = false
    }

}
