/*
 * Records microphone audio into AMR or AAC files in the app cache through one shared
 * MediaRecorder, and can report loudness while it records. startRecordVoice builds a timestamped
 * path and stops any earlier session. It then configures and starts the recorder and, when given a
 * listener, polls the amplitude every 300 ms on a Timer. stopRecordVoice cancels the poll, stops
 * and releases the recorder and notes the end time, which recordFileDuration falls back on. All
 * state lives in this singleton, so only one recording and one listener exist at a time.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.model.dsbridge.RecordOption
import java.io.File
import java.util.Timer
import java.util.TimerTask

/*
 * 录音辅助类
 */
object RecordHelper {
    interface RecordingListener {
        /**
         *  音量在0-100 之间
         */
        fun onRecording(amplitude: Int)
    }

    private var timer: Timer? = null
    private var recordingListener: RecordingListener? = null
    /**
     * The timer task reads this on the timer thread. stopRecordVoice nulls it after release, so
     * the next startRecordVoice builds a fresh recorder.
     */
    internal var mMediaRecorder // 录音对象
            : MediaRecorder? = null
    private var isRecording // 是否正在录制
            = false
    var recordPath // 录音路径
            : String? = null
        private set
    private var startSystemMill // 开始录音的毫秒数
            = 0L
    private var endSystemMill // 结束录音的毫秒数
            = 0L

    fun startRecordVoice(
        context: Context,
        recordOption: RecordOption,
        recordingListener: RecordingListener?
    ): Boolean {
        Log.d("流程-录音-RecordHelper", "startRecordVoice,开始录音方法,recordOption:$recordOption")
        val recordParentFilePath = getRecordParentFilePath(context)
        val file = File(recordParentFilePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Each call gets a new name from the current millisecond time, so earlier recordings stay
        // in the folder until clearCache runs.
        recordPath = getRecordFilePath(context, recordOption.audioTypeSafe)
        Log.d("流程-录音-RecordHelper", "音频文件名称:$recordPath")
        val parentFile = File(recordPath!!).parentFile ?: return false
        if (!parentFile.exists()) {
            File(recordPath!!).parentFile?.mkdirs()
        }
        val recordFile = File(recordPath!!)
        if (recordFile.exists()) {
            recordFile.delete()
        }
        //停止录音
        stopRecordVoice()
        // The flag is set only after stopRecordVoice has run, so that call ends the previous
        // session instead of returning early. If setup then throws, the flag stays true, so the
        // next stop still releases this recorder.
        isRecording = true
        try {
            // 初始化录音
            if (mMediaRecorder == null) {
                mMediaRecorder = MediaRecorder()
            }
            // 设置录音的声音来源
            mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            if (recordOption.isAudioTypeAmr) {
                // 设置输出格式.amr
                mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                // 设置声音的采样编码格式
                mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            } else {
                // 设置输出格式. aac
                mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                // 设置声音的采样编码格式
                mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }

            // 设置声道 单声道
            mMediaRecorder?.setAudioChannels(1)

            // A positive sampleRate from the option wins. Null, zero or a negative value falls
            // back to the probed rate, so sampleRate 0 gives the first rate getSamplingRate
            // accepts.
            var finalSampleRate: Int =
                if (recordOption.sampleRate != null && recordOption.sampleRate!!.toInt() > 0) recordOption.sampleRate!!.toInt() else getSamplingRate()
            // 设置采样率
            mMediaRecorder?.setAudioSamplingRate(finalSampleRate)
            // 设置有效音频"行":使用比特速率来定义。比特速率越高，音质越好，但同样得到的文件就越大
            mMediaRecorder?.setAudioEncodingBitRate(128000) // 128k 码率
            // 设置输出路径
            mMediaRecorder?.setOutputFile(recordFile.absolutePath)
            // 准备
            mMediaRecorder?.prepare()
            // 开始录音
            Log.d("流程-录音-RecordHelper", "mediaRecorder,调用start")
            mMediaRecorder?.start()
            // 开始录音的毫秒数
            startSystemMill = System.currentTimeMillis()
            // Timer callbacks run on a background thread, so the listener is called off the main
            // thread. A readAudioBuffer error arrives as -1.
            if (recordingListener != null) {
                this.recordingListener = recordingListener
                timer?.cancel()
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        val audioAmplitude = readAudioBuffer(mMediaRecorder)
                        recordingListener.onRecording(audioAmplitude.toInt())
                    }
                }, 0, 300)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("流程-录音-RecordHelper", "开始录音报错:$e")
        }
        return false
    }

    /**
     * Tries the rates from lowest to highest and keeps the first whose minimum AudioRecord buffer
     * is positive, since getMinBufferSize returns a negative error code for unsupported settings.
     * If none passes, the last value tried, 44100, is returned.
     */
    private fun getSamplingRate(): Int {
        val sampleRate = intArrayOf(8000, 11025, 16000, 22050, 44100)
        var final = 44100
        // 获取录音设备支持的录音采样率
        for (i in 0..4) {
            final = sampleRate[i]
            val buffer = AudioRecord.getMinBufferSize(final, 1, AudioFormat.ENCODING_PCM_16BIT)
            if (buffer > 0) {
                break
            }
        }
        return final
    }

    fun stopRecordVoice() {
        timer?.cancel()
        timer = null
        recordingListener = null
        // The timer and listener are cleared even when nothing is recording. The recorder is
        // stopped and released only while isRecording is true.
        if (!isRecording) {
            return
        }
        isRecording = false
        val mediaRecorder = mMediaRecorder
        if (mediaRecorder != null) {
            //录音时间戳
            // 停止录音的毫秒数
            endSystemMill = System.currentTimeMillis()
            // 释放录音资源
            try {
                // stop throws when no valid audio was captured, for example when it runs right
                // after start. The finally block releases the recorder either way.
                mediaRecorder.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mediaRecorder.release()
            }
        }
        mMediaRecorder = null
    }

    /*
     * 获取录制好的音频文件的时长
     *
     * @return
     */
    val recordFileDuration: Int
        get() {
            // Reads the real length in milliseconds from the file. If MediaPlayer fails, it falls
            // back to the wall-clock gap, so a start of 1000 and an end of 4500 give 3500.
            var time = 0
            var mp: MediaPlayer? = null
            try {
                mp = MediaPlayer()
                mp.setDataSource(recordPath)
                mp.prepare()
                time = mp.duration
            } catch (e: Exception) {
                e.printStackTrace()
                time = (endSystemMill - startSystemMill).toInt()
            } finally {
                mp?.release()
            }
            return time
        }

    /**
     * Deletes the whole records folder, including any file the current session is still writing.
     */
    fun clearCache(context: Context) {
        val recordFile = File(getRecordParentFilePath(context))
        FileUtils.deleteFile(recordFile)
    }

    /**
     * 获取私有目录下的录音文件路径
     *
     * @param context 上下文
     * @param audioType 录音文件类型
     * @return
     */
    private fun getRecordFilePath(context: Context, audioType: String): String {
        //生成
        return "${getRecordParentFilePath(context)}/record_${System.currentTimeMillis()}.${audioType}"
    }

    private fun getRecordParentFilePath(context: Context): String {
        //生成
        return context.getCacheDir().path + "/CMTools/records/"
    }

    /**
     * 计算音量（0-100），出错时返回-1
     *
     * @param mMediaRecorder MediaRecorder
     * @return
     */
    fun readAudioBuffer(mMediaRecorder: MediaRecorder?): Double {
        return try {
            // maxAmplitude is the peak since the previous read, so each 300 ms tick sees the peak
            // of the last interval. A null recorder counts as 0.
            val amplitude = mMediaRecorder?.maxAmplitude ?: 0
            // Scales the 16-bit peak and caps it at 100. Amplitude 16384 gives about 57.1, while
            // 32767 gives about 114.2 and is capped to 100.
            angle = 100 * minAngle * amplitude / 32768
            if (angle > 100f) {
                angle = 100f
            }
            angle.toDouble()
        } catch (e: Exception) {
            Log.d("流程-录音-recordHelper", "侦测音量报错" + e)
            -1.0
        }
    }

    private var angle = 0f
    private val minAngle = 1.1423974f
}
