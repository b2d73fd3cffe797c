/*
 * Records the microphone to an AMR file in the app cache only to sample loudness, reporting a 0 to
 * 100 level to a callback at a fixed interval. startRecording builds the recorder through
 * prepareRecording, starts it and launches a polling thread that calls readAudioBuffer.
 * stopRecording interrupts that thread, releases the recorder and deletes the file. isMicRecording
 * guards against starting twice. The thread and audio fields are shared between the caller and the
 * polling thread.
 */
package com.melberix.toolssdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.util.Log
import com.melberix.toolssdk.image_selector.utils.FileUtils
import java.io.File

class CMToolsMicRecordUtil {

    private var audio: MediaRecorder? = null
    private var angle = 0F
    private val minAngle = 1.1423974f

    /** 录音文件路径  */
    private var cacheFilePath: String? = null

    /** 是否在录音中  */
    private var isMicRecording: Boolean = false

    /** 音量数据采集线程  */
    private var thread: Thread? = null

    /** 准备录音文件  */
    @SuppressLint("MissingPermission")
    private fun prepareRecording(appContext: Context) {
        try {
            val file = File(getRecordFilePath(appContext))
            // A path with no parent returns early and leaves audio null. The polling thread then
            // interrupts itself on its first pass and stops without a reading.
            val parentFile = file.parentFile ?: return
            if (!parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            cacheFilePath = file.absolutePath
            audio = MediaRecorder()
            audio!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            // 设置输出格式(mp3,wav等)
            audio?.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            // 设置音频编码
            audio?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // 设置音频文件输出地址
            audio?.setOutputFile(cacheFilePath)
        } catch (e: Exception) {
            Log.w("MicUtilException", e)
        }
    }

    /** 开始录音  */
    fun startRecording(appContext: Context, interval: Float = 0.3f, callback: (Double) -> Unit) {
        if (isMicRecording) {
            return
        }
        prepareRecording(appContext) //调用前准备
        isMicRecording = true
        try {
            audio?.prepare()
            audio?.start()
        } catch (e: Exception) {
            // On failure the recorder is released and the polling thread below is not started.
            isMicRecording = false
            audio?.release()
            audio = null
            return
        }
        // 获取录音的音量数据,1秒钟采集X次数据
        thread = Thread(Runnable {
            while (thread?.isInterrupted == false) {
                try {
                    // Interrupting itself makes the sleep below throw. With thread now null, the
                    // loop condition is false and the loop ends.
                    if (audio == null) {
                        thread?.interrupt()
                        thread = null
                    }
                    Thread.sleep((1000 * interval).toInt().toLong())
                    val db = readAudioBuffer()
                    callback(db)
                } catch (e: Exception) {
                    isMicRecording = false
                }
            }
        })
        thread!!.start()
    }



    /** 停止录音  */
    fun stopRecording() {
        try {
            isMicRecording = false
            if (thread != null) {
                thread!!.interrupt()
                thread = null
            }
            if (audio != null) {
                try {
                    // stop can throw if nothing has been recorded yet; release still runs
                    // afterwards.
                    audio!!.stop()
                } catch (e: Exception) {
                    Log.w("MicUtilException", e)
                }
                audio!!.release()
                audio = null
            }
            // The recording itself is discarded; only the levels passed to the callback are kept.
            if (!cacheFilePath.isNullOrEmpty()) FileUtils.deleteFile(
                File(cacheFilePath)
            )
        } catch (e: Exception) {
        }
    }


    /** 读取音量数据  */
    private fun readAudioBuffer(): Double {
        try {
            val db: Double
            val ratio = 100f
            // maxAmplitude ranges from 0 to 32767. For example, 16384 gives 1.1423974 * 100 *
            // 16384 / 32768 ≈ 57.1, and results above 100 are clamped.
            angle = minAngle * ratio * (audio?.maxAmplitude ?: 0) / 32768
            if (angle > 100) {
                angle = 100f
            }
            db = angle.toDouble()
            return db
        } catch (e: Exception) {
            Log.w("RNMicException", e)
        }
        return -1.0
    }

    /** 获取录音文件名  */
    private fun getRecordFilePath(appContext: Context, type: String = "amr"): String {
        // Names are record_ plus the current time in milliseconds, with extension amr, under
        // cacheDir/CMTools/records.
        return getRecordParentFilePath(appContext) + "/record_" + System.currentTimeMillis() + "." + type
    }

    private fun getRecordParentFilePath(appContext: Context): String {
        return appContext.cacheDir.path + "/CMTools/records/"
    }

}
