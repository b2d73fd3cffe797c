/*
 * Connects a speech recognition engine to the device microphone and passes its results to a
 * listener. `init` stores the listener and creates a `NuiManager` that is given `nuiCallback`;
 * `startDialog` then checks microphone permission, builds an `AudioRecord` if none exists and
 * starts a dialog. While the dialog runs, the engine pulls PCM audio through `onNuiNeedAudioData`
 * and starts or releases the recorder through `onNuiAudioStateChanged`. Recognition text is read
 * from the JSON `payload.result` field and sent as type 2 (partial) or type 1 (sentence end).
 * Failures become listener error codes: -1 general, -2 for the listed auth-style codes, -3 no
 * permission, -4 not initialized.
 */
package com.melberix.voice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants.AudioState
import com.alibaba.idst.nui.Constants.NuiEvent
import com.alibaba.idst.nui.Constants.NuiVprEvent
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult

/**
 * @ClassName Speech2TextManager
 * @Description 语音识别管理类
 */
class Speech2TextManager(private val context: Context) {
    companion object {
        private const val LOG_TAG = "Speech2TextManager"
    }

    /**
     * Stays null until `init` runs. If `init` was never called, `getIsInitialized()` yields null
     * rather than false, so `startDialog` passes that check and reports -1 because its null result
     * code is not 0.
     */
    private var nuiManager: NuiManager? = null
    private var speech2TextListener: Speech2TextListener? = null
    // ====录音Recorder====
    private var mAudioRecorder: AudioRecord? = null
    // 音频采样率
    private val SAMPLE_RATE = 16000
    // 每40ms一帧音频
    private val WAVE_FRAM_SIZE = SAMPLE_RATE * 40 / 1000


    /**
     * 识别结果事件回调接口
     */
    private val nuiCallback = object : INativeNuiCallback {
        /**
         * 语音识别结果事件回调
         *
         * @param event         当前事件类型，详情参见 [NuiEvent] 定义
         * @param resultCode    当前错误码，详情参见 Constants.NuiResultCode 定义
         * @param kwsResult     唤醒相关，包括唤醒和命中唤醒词信息
         * @param asrResult     语音识别结果，包含ASR与ST的中间和最终结果
         */
        override fun onNuiEventCallback(
            event: NuiEvent?,
            resultCode: Int,
            arg2: Int,
            kwsResult: KwsResult?,
            asrResult: AsrResult?
        ) {
            // Catches anything thrown by JSON parsing or by listener code, so it is logged here
            // and not thrown back into the engine.
            try {
                Log.i(LOG_TAG, "event=$event resultCode=$resultCode")
                // 转写开始、完成事件
                if (event == NuiEvent.EVENT_TRANSCRIBER_STARTED) {
                } else if (event == NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
                    Log.i(LOG_TAG, asrResult?.allResponse ?: "")
                }

                // 结果识别过程中间态
                else if (event == NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
                    // A missing response, payload or result is sent to the listener as an empty
                    // string with type 2.
                    val payload = asrResult?.allResponse?.let { JSON.parseObject(it) }?.getJSONObject("payload")
                    val result = payload?.getString("result")
                    Log.i(LOG_TAG, "语音识别结果：$result")
                    speech2TextListener?.onResultSuccess(2, result ?: "")
                }

                // 一句话识别结束结果
                else if (event == NuiEvent.EVENT_SENTENCE_END) {
                    // Same extraction as the partial case, but type 1 marks a finished sentence.
                    val payload = JSON.parseObject(asrResult?.allResponse)?.getJSONObject("payload")
                    val result = payload?.getString("result")
                    Log.i(LOG_TAG, "语音识别结果：$result")
                    speech2TextListener?.onResultSuccess(1, result ?: "")
                }
                // 语音静音检测
                else if (event == NuiEvent.EVENT_VAD_START || event == NuiEvent.EVENT_VAD_END) {
                }
                // 语音识别失败
                else if (event == NuiEvent.EVENT_ASR_ERROR) {
                    var subStatusCode = 0
                    var isAccessError = false
                    // Only these two result codes get their response header inspected; for any
                    // other code `subStatusCode` stays 0.
                    if (resultCode == 240062 || resultCode == 240075) {
                        try {
                            val header =
                                asrResult?.allResponse?.let { JSON.parseObject(it) }?.getJSONObject("header")
                            subStatusCode = header?.getIntValue("status") ?: 0
                            // When the header status is one of these three values, the error goes
                            // out as -2. `isAccessError` is set only after the listener returns,
                            // so if the listener throws, the -1 error below is also sent.
                            if (subStatusCode == 403 || subStatusCode == 40000001 || subStatusCode == 40020106) {
                                try {
                                    speech2TextListener?.onResultError(
                                        -2,
                                        "语音识别失败 EVENT_ASR_ERROR resultCode=" + resultCode + " subStatusCOde=" + subStatusCode
                                    )
                                    isAccessError = true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // 鉴权类错误已单独通知，不再重复通知
                    if (!isAccessError) {
                        // Every ASR error not already reported as -2 arrives here as -1, with both
                        // codes in the message.
                        speech2TextListener?.onResultError(
                            -1,
                            "语音识别失败 EVENT_ASR_ERROR resultCode=" + resultCode + " subStatusCOde=" + subStatusCode
                        )
                    }
                    Log.e(
                        LOG_TAG,
                        "EVENT_ASR_ERROR 语音识别失败 resultCode=$resultCode subStatusCOde=$subStatusCode"
                    )
                }
                // 麦克风异常，重建录音实例
                else if (event == NuiEvent.EVENT_MIC_ERROR) {
                    Log.e(LOG_TAG, " EVENT_MIC_ERROR 麦克风异常")
                    // This builds a new recorder but does not start it; recording begins only when
                    // the engine next reports `STATE_OPEN`.
                    resetRecord()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(LOG_TAG, "onNuiEventCallback error 语音识别失败")
            }
        }

        /**
         * 提供外部录音数据的接口，由外部进行录音
         */
        override fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int {
            // Returns -1 to the engine when there is no recorder, which is the case after a close,
            // a pause or a failed `resetRecord`.
            if (mAudioRecorder == null) {
                return -1
            }
            if (mAudioRecorder?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(LOG_TAG, "audio recorder not init 麦克风状态异常")
                return -1
            }
            // Passes on the value returned by `AudioRecord.read`, which is the number of bytes
            // read or a negative error code. The `?: 0` applies only if the recorder becomes null
            // between the checks and this call.
            return mAudioRecorder?.read(buffer, 0, len)?:0
        }

        /**
         * 启动相应的录音状态
         */
        override fun onNuiAudioStateChanged(event: AudioState?) {
            try {
                Log.i(LOG_TAG, "onNuiAudioStateChanged")
                // Starts recording on the existing recorder only; if the recorder is null, nothing
                // happens.
                if (event == AudioState.STATE_OPEN) {
                    Log.i(LOG_TAG, "audio recorder start")
                    mAudioRecorder?.startRecording()
                    Log.i(LOG_TAG, "audio recorder start done")
                } else if (event == AudioState.STATE_CLOSE) {
                    Log.i(LOG_TAG, "audio recorder close")
                    // Close releases without calling stop, while pause stops, releases and
                    // notifies `onVoiceStopped`. Either way the field becomes null, so the next
                    // `startDialog` must rebuild the recorder.
                    mAudioRecorder?.release()
                    mAudioRecorder = null
                } else if (event == AudioState.STATE_PAUSE) {
                    Log.i(LOG_TAG, "audio recorder pause")
                    if (mAudioRecorder != null) {
                        mAudioRecorder?.stop()
                        mAudioRecorder?.release()
                        mAudioRecorder = null
                        speech2TextListener?.onVoiceStopped()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(LOG_TAG, "onNuiAudioStateChanged error 麦克风状态异常")
            }
        }

        /**
         * 实时录音音量
         */
        override fun onNuiAudioRMSChanged(rms: Float) {}

        // Voiceprint events and RMS levels are ignored.
        override fun onNuiVprEventCallback(event: NuiVprEvent?) {}
    }

    /**
     * 初始化语音识别
     *
     * @param appKey   应用的appkey
     * @param token    访问Token
     * @param speech2TextListener 识别结果监听
     */
    fun init(
        appKey: String,
        token: String,
        speech2TextListener: Speech2TextListener?
    ) {
        this.speech2TextListener = speech2TextListener
        // `initialize` gets two lambdas: one for success, one for failure with a result code and
        // message. The same `nuiCallback` then receives all dialog events.
        nuiManager = NuiManager(context)
        val debugPath =
            context.externalCacheDir?.absolutePath + "/debug_" + System.currentTimeMillis()
        Utils.createDir(debugPath)
        nuiManager?.initialize(appKey, token, debugPath, {
            Log.d(LOG_TAG, "NUI初始化成功")
            speech2TextListener?.onInitSuccess()
        }, { resultCode, msg ->
            Log.e(LOG_TAG, "NUI初始化失败: $resultCode $msg")
            // For one failure the listener gets two `onInitError` calls: first with the raw engine
            // code, then with -2 or -1.
            speech2TextListener?.onInitError(resultCode, "NUI初始化失败: $resultCode $msg")
            // This is the same pair of codes that `startDialog` maps to -2.
            if (resultCode == 240068 || resultCode == 240070) {
                speech2TextListener?.onInitError(-2, "NUI初始化失败: $resultCode $msg")
            } else {
                speech2TextListener?.onInitError(-1, "NUI初始化失败: $resultCode $msg")
            }
        }, nuiCallback)
    }

    /**
     * 开始识别
     */
    fun startDialog(appKey:String="",token:String="") {
        // Without `RECORD_AUDIO`, nothing is started and only -3 is reported.
        val checkSelfPermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        if (checkSelfPermission2 == PackageManager.PERMISSION_GRANTED) {
            // An existing recorder is reused; a new one is built only after a close, pause or
            // first use.
            if(mAudioRecorder == null){
                resetRecord()
            }
            if(nuiManager?.getIsInitialized() == false){
                speech2TextListener?.onStartError(-4, "未初始化")
                return
            }

            // Any result other than 0 is a failure; for example, 240070 gives -2, while 12345
            // gives -1 with the code in the message.
            val resultCode = nuiManager?.startDialog(appKey, token)
            if (resultCode != 0) {
                if (resultCode == 240068 || resultCode == 240070) {
                    speech2TextListener?.onStartError(-2, "启动对话失败")
                } else {
                    speech2TextListener?.onStartError(-1, "启动对话失败 内部错误码 $resultCode")
                }
                Log.e(LOG_TAG, "startDialog error 启动对话失败: resultCode=$resultCode")
            } else {
                speech2TextListener?.onStartSuccess()
            }
        } else {
            speech2TextListener?.onStartError(-3, "没有权限")
        }

    }

    /**
     * 停止录音、识别
     */
    fun stopDialog() {
        // `onVoiceStopped` is sent here right away. The `STATE_PAUSE` handler can send it too if
        // the engine pauses the audio, so listeners may see it twice.
        nuiManager?.stopDialog()
        speech2TextListener?.onVoiceStopped()
    }

    /**
     * 识别结束，释放实例
     */
    fun release() {
        // Only the engine is released here; the recorder is freed only by the engine's close or
        // pause audio states.
        nuiManager?.release()
    }

    /**
     * 初始化录音类
     */
    @SuppressLint("MissingPermission")
    private fun resetRecord() {
        // Any exception is swallowed, which can leave `mAudioRecorder` null; audio requests then
        // return -1.
        try {
            if (mAudioRecorder != null) {
                mAudioRecorder?.release()
                mAudioRecorder = null
            }
            // The buffer is `WAVE_FRAM_SIZE * 4` = 640 * 4 = 2560 bytes. At 16-bit mono that is
            // 1280 samples, or 80 ms at 16000 Hz.
            mAudioRecorder = AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4
            )
            Log.d(LOG_TAG, "AudioRecorder new ...")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
