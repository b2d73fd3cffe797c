/*
 * Exposes audio and video recording to JavaScript in a WebView, answering each call by completing
 * its CompletionHandler with a Gson-serialized IResult. Permission requests run on the web view's
 * main handler. After that, a call either opens a record page whose result returns through an
 * activity result callback, or starts a voice recording through RecordHelper that ends on a
 * timeout or on stopRecord. A separate volume detection loop in CMToolsMicRecordUtil streams sound
 * levels to the page as receiveSound events; it is stopped before a voice recording and restarted
 * afterwards when detection is enabled. The fields are shared between bridge calls and
 * main-handler callbacks, and destroy cancels pending work, stops both recorders and clears the
 * recording cache.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.ICancelBody
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.ReceiveSoundEvent
import com.melberix.toolssdk.model.dsbridge.RecordFileData
import com.melberix.toolssdk.model.dsbridge.RecordOption
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.utils.CMToolsMicRecordUtil
import com.melberix.toolssdk.utils.RecordHelper
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Builds on CppRecordJsApiAi with the same web view; the fields below hold recording state for
 * this one web view.
 */
class CppRecordJsApi(private val toolsWebView: ICppWebView) : CppRecordJsApiAi(toolsWebView) {

    private val cmToolsMicRecordUtil = CMToolsMicRecordUtil()

    /**
     * Set when startRecordAutoCheckPermission begins and cleared when permission is refused or the
     * record page reports back; while it is set, further calls to that method return at once.
     * startRecord never reads it.
     */
    private var isInRecordingProgress = false

    /**
     * Pending task that stops the voice recording and completes the startRecord handler; it is
     * posted with a delay and is also run directly by stopRecord.
     */
    private var endRecordRunnable: Runnable? = null

    /**
     * True when no voice recording needs ending. startRecordVoice sets it false, and the end
     * runnable and destroy flip it back with compareAndSet, so the stop-and-complete work happens
     * at most once per recording even if the timeout and stopRecord race.
     */
    private val endRecordDone = AtomicBoolean(true)

    /**
     * Set by enableVoiceDetection and cleared by disableVoiceDetection; the end runnable reads it
     * to restart volume detection, because startRecordVoice stopped detection.
     */
    private var enableVolumeDetect = false

    private val gson = Gson()

    @JavascriptInterface
    @Throws(JSONException::class)
    fun startRecordAutoCheckPermission(
        msg: Any,
        handler: CompletionHandler<String>
    ) {
        // mode is read only when msg is a JSONObject that has the key; otherwise
        // receiverOptionsMode is null, which later selects audio. getInt throws JSONException for
        // a non-numeric value.
        val receiverOptionsObj = (msg as? JSONObject)
        val receiverOptionsMode = receiverOptionsObj?.let {
            if (receiverOptionsObj.has("mode")) {
                receiverOptionsObj.getInt("mode")
            } else {
                null
            }
        }
        Log.d("流程-录音-RecordJsApi", "startRecordAutoCheckPermission:$receiverOptionsObj")

        // A call made while an earlier one is still pending returns immediately, so only one
        // record-page flow runs at a time.
        if (isInRecordingProgress) return
        isInRecordingProgress = true

        // 判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态权限申请
            toolsWebView?.toolsManager?.mainHandler?.post {
                // JavascriptInterface methods run on the WebView's bridge thread, so the request
                // is posted to the main handler. A true callback value leads to the record page;
                // false clears the in-progress flag and answers 7102 with its status description.
                PermissionManager.requestRecordAudioPermission(
                    toolsWebView?.viewContext,
                    toolsWebView?.getToolType()
                ) { isCancel ->
                    if (isCancel) {
                        startRecordAutoCheckPermission_startRecord(
                            receiverOptionsMode,
                            handler
                        )
                    } else {
                        isInRecordingProgress = false
                        // 录音权限获取失败
                        val iResult = IResult<ToolsError>(
                            7102,
                            ToolsError(CMTStatus.getDescription(7102))
                        )
                        handler.complete(gson.toJson(iResult))
                    }
                }
            }

        } else {
            // Below API 23 the permission is granted at install time, so the record page opens
            // directly.
            startRecordAutoCheckPermission_startRecord(
                receiverOptionsMode,
                handler
            )
        }
    }

    /**
     * Answers 2000 with an empty ICancelBody when the page cannot be opened or returns no usable
     * result, and frees the in-progress flag so a new call can start.
     */
    private fun cancelRecordBody(handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi", "cancelBody,child")
        val json = gson.toJson(IResult<ICancelBody>(2000, ICancelBody()))
        isInRecordingProgress = false
        handler.complete(json)
    }

    private fun startRecordAutoCheckPermission_startRecord(
        receiverOptionsMode: Int?,
        handler: CompletionHandler<String>
    ) {
        Log.d("流程-录音-RecordJsApi", "startRecord,child")

        val context = toolsWebView?.viewContext

        if (context is Activity) {

            // The callback is registered before toRecordPage is called so that the page's result
            // reaches this handler.
            toolsWebView?.toolsManager?.setActivityResultCallback(object : ActivityResultCallback {
                override fun onActivityResultCallback(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    Log.d("流程-录音-RecordJsApi", "onActivityResultCallback")

                    // A result counts as a finished recording only with request code 1002,
                    // RESULT_OK and non-null data; any other result, including a cancel, goes to
                    // cancelRecordBody.
                    if (requestCode == 1002 && data != null && resultCode == Activity.RESULT_OK) {
                        isInRecordingProgress = false
                        val url = data.getStringExtra("music_url")
                        val path = data.getStringExtra("music_path")
                        // A missing duration extra becomes 0. path gets a fixed base URL string in
                        // front, while url is passed on as received.
                        val duration = data.getLongExtra("music_duration", 0L)
                        val name = data.getStringExtra("music_name")
                        val json = gson.toJson(
                            IResult(
                                2000,
                                RecordFileData(
                                    path = "https://resource.example" + path,
                                    url = url,
                                    name = name,
                                    duration = duration
                                )
                            )
                        )
                        handler.complete(json)
                        // The listener is cleared only after the handler is completed.
                        toolsWebView?.toolsManager?.clearActivityResultListener()
                    } else {
                        cancelRecordBody(handler)
                    }
                }

            })

            // 模式2为视频录制
            val isVideo = receiverOptionsMode?.let {
                // Mode 2 selects video; null or any other mode, for example 1, gives false and an
                // audio page.
                receiverOptionsMode == 2
            } ?: false
            PermissionManager.toRecordPage(context, isVideo)

        } else {
            // The record page needs an Activity, so any other context answers with the cancel body
            // at once.
            cancelRecordBody(handler)
        }
    }

    @JavascriptInterface
    fun startRecord(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi", "startRecord,js调用录音")

        // Unlike startRecordAutoCheckPermission, this path keeps no in-progress flag, so each
        // granted call starts a new voice recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView?.toolsManager?.mainHandler?.post {
                PermissionManager.requestRecordAudioPermission(
                    toolsWebView?.viewContext,
                    toolsWebView?.getToolType()
                ) { isCancel ->
                    if (isCancel) {
                        startRecordVoice(msg, handler)
                    } else {
                        // 录音权限获取失败
                        val iResult = IResult<ToolsError>(
                            7102,
                            ToolsError(CMTStatus.getDescription(7102))
                        )
                        handler.complete(gson.toJson(iResult))
                    }
                }
            }

        } else {
            // 低版本直接开启录音
            startRecordVoice(msg, handler)
        }
    }

    private fun startRecordVoice(msg: Any?, handler: CompletionHandler<String>) {
        // msg must be a JSONObject; its text is mapped to RecordOption by Gson.
        val option = gson.fromJson((msg as JSONObject).toString(), RecordOption::class.java)
        // An explicit duration of 0 returns before anything is recorded. A null duration falls
        // back to 60000 ms, so {} stops after one minute and {duration: 5000} stops after five
        // seconds.
        val maxDuration =
            if (option.duration != null && option.duration == 0L) {
                return
            } else {
                option.duration ?: 60000L
            }

        // Volume detection holds the microphone, so it is stopped before RecordHelper starts.
        cmToolsMicRecordUtil.stopRecording()
        Log.d("流程-录音-RecordJsApi", "录音识别之前,先停止录音监测的录音,添加录音的音量回调")
        // Each level from RecordHelper is forwarded to the page as a double, so 42 is sent as
        // 42.0; viewContext!! throws if the context is null.
        RecordHelper.startRecordVoice(
            context = toolsWebView?.viewContext!!,
            recordOption = option,
            recordingListener = object : RecordHelper.RecordingListener {
                override fun onRecording(soundValue: Int) {
                    sendSoundValue(toolsWebView, soundValue.toDouble())
                }
            })
        // Removing an earlier scheduled runnable keeps a previous recording's timeout from ending
        // this one; endRecordDone is reset afterwards so the new runnable is allowed to run.
        endRecordRunnable?.apply { toolsWebView?.toolsManager?.mainHandler?.removeCallbacks(this) }
        endRecordDone.set(false)
        endRecordRunnable = Runnable {
            // Whichever of the timeout or stopRecord runs first wins the compareAndSet; the other
            // returns without stopping again or completing the handler a second time.
            if (!endRecordDone.compareAndSet(false, true)) return@Runnable
            Log.d("流程-录音-RecordJsApi", "执行停止录音的runnable")
            RecordHelper.stopRecordVoice()
            if (enableVolumeDetect) {
                executeVoiceDetection()
            }

            // The startRecord handler is completed here rather than at start, with the file path
            // (base URL prefixed) and the duration read from RecordHelper after stopping.
            val json = gson.toJson(
                IResult(
                    2000,
                    RecordFileData(
                        path = "https://resource.example" + RecordHelper.recordPath,
                        duration = RecordHelper.recordFileDuration
                    )
                )
            )
            handler.complete(json)
        }
        // maxDuration is the delay in milliseconds before the recording stops automatically.
        toolsWebView?.toolsManager?.mainHandler?.postDelayed(
            endRecordRunnable,
            maxDuration
        )
    }

    @JavascriptInterface
    fun stopRecord(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi", "停止录音")
        // Running the runnable directly ends the recording and completes startRecord's handler on
        // this thread, before stopRecord's own handler gets 2000; if nothing is recording, it
        // returns at once.
        endRecordRunnable?.run()

        // The scheduled copy is removed and the reference dropped, so no later timeout fires for
        // this recording.
        endRecordRunnable?.apply { toolsWebView?.toolsManager?.mainHandler?.removeCallbacks(this) }
        endRecordRunnable = null

        handler.complete(Gson().toJson(IResult<Any>(2000)))
    }

    @JavascriptInterface
    fun getPermission(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi", "getPermission")

        // Answers 2000 when the callback reports true or the API level predates runtime
        // permissions, and 7102 with a description otherwise; no recording starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态权限申请
            toolsWebView?.toolsManager?.mainHandler?.post {
                PermissionManager.requestRecordAudioPermission(
                    toolsWebView?.viewContext,
                    toolsWebView?.getToolType()
                ) { isCancel ->
                    if (isCancel) {
                        getPermissionSuccess(handler)
                    } else {
                        getPermissionFail(handler)
                    }
                }
            }

        } else {
            getPermissionSuccess(handler)
        }
    }

    private fun getPermissionSuccess(
        handler: CompletionHandler<String>,
    ) {
        val iResult = IResult<ICancelBody>(2000)
        handler.complete(gson.toJson(iResult))
    }

    private fun getPermissionFail(handler: CompletionHandler<String>) {
        // 录音权限获取失败
        val iResult = IResult<ToolsError>(
            7102,
            ToolsError(CMTStatus.getDescription(7102))
        )
        handler.complete(gson.toJson(iResult))
    }

    /**
     * Produces the same JSON as getPermissionSuccess; used only by
     * getPermissionWithoutRejectDialog.
     */
    private fun getPermissionWithoutRejectDialogSuccess(
        handler: CompletionHandler<String>,
    ) {
        val iResult = IResult<ICancelBody>(2000)
        handler.complete(gson.toJson(iResult))
    }

    private fun getPermissionWithoutRejectDialogFail(handler: CompletionHandler<String>) {
        // 录音权限获取失败
        val iResult = IResult<ToolsError>(
            7102,
            ToolsError(CMTStatus.getDescription(7102))
        )
        handler.complete(gson.toJson(iResult))
    }

    /**
     * 无拒绝弹窗的获取录音权限的方法
     */
    @JavascriptInterface
    fun getPermissionWithoutRejectDialog(msg: Any, handler: CompletionHandler<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态权限申请
            toolsWebView?.toolsManager?.mainHandler?.post {
                // Same flow as getPermission, except that isDirectApply = true is passed to
                // PermissionManager.
                PermissionManager.requestRecordAudioPermission(
                    context = toolsWebView?.viewContext,
                    type = toolsWebView?.getToolType(),
                    isDirectApply = true
                ) { isCancel ->
                    if (isCancel) {
                        getPermissionWithoutRejectDialogSuccess(handler)
                    } else {
                        getPermissionWithoutRejectDialogFail(handler)
                    }
                }
            }

        } else {
            getPermissionWithoutRejectDialogSuccess(handler)
        }
    }

    /**
     * 开启音量侦测, 如果麦克风被占用, 返回7100; 没有录音权限时返回7102
     */
    @JavascriptInterface
    fun enableVoiceDetection(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-recordJsApi", "enableVoiceDetection,音量侦测,但是也发起录音?")
        // The permission is only checked here and never requested; without it the answer is a bare
        // 7102 with no error body.
        val isGranted =
            PermissionX.isGranted(toolsWebView?.viewContext, Manifest.permission.RECORD_AUDIO)

        if (isGranted) {
            // A busy microphone answers 7100 and leaves detection off. Otherwise the flag is set
            // before detection starts, so a later voice recording restarts it.
            if (isMicBusy(toolsWebView!!.viewContext)) {
                // 此时麦克风被占用
                val iResult = IResult<ToolsError>(7100)
                handler.complete(gson.toJson(iResult))
            } else {
                // 麦克风可以使用, 开启识别程序
                enableVolumeDetect = true
                executeVoiceDetection()
                val iResult = IResult<ToolsError>(2000)
                handler.complete(gson.toJson(iResult))
            }
        } else {
            val iResult = IResult<ToolsError>(7102)
            handler.complete(gson.toJson(iResult))
        }
    }

    @JavascriptInterface
    fun disableVoiceDetection(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-recordJsApi", "disableVoiceDetection,关闭音量")
        // Stops the loop and clears the flag so that the end of a voice recording does not restart
        // it; answers 2000 even when detection was not running.
        cmToolsMicRecordUtil.stopRecording()
        enableVolumeDetect = false
        val iResult = IResult<ToolsError>(2000)
        handler.complete(gson.toJson(iResult))
    }

    /**
     * Stopping first keeps a single detection session running; each level is posted to the main
     * handler before it is sent to the page.
     */
    private fun executeVoiceDetection() {
        cmToolsMicRecordUtil.stopRecording()

        cmToolsMicRecordUtil.startRecording(toolsWebView!!.viewContext) { soundValue ->
            toolsWebView?.toolsManager?.mainHandler?.post {
                // send sound data
                sendSoundValue(toolsWebView, soundValue)
            }
        }
    }

    /**
     * 检测麦克风是否可能被占用(有线耳机、蓝牙SCO或通话模式)
     */
    fun isMicBusy(context: Context): Boolean {
        // Returns true if any one of a wired headset, Bluetooth SCO, or in-call or
        // in-communication mode is active; for example, a wired headset alone in normal mode gives
        // true.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isHeadsetUsed = audioManager.isWiredHeadsetOn
        val isA2DPUsed = audioManager.isBluetoothScoOn
        // 检查是否有通信设备正在使用音频
        val isUsingCommunicationRoute =
            audioManager.mode == AudioManager.MODE_IN_COMMUNICATION || audioManager.mode == AudioManager.MODE_IN_CALL
        return isHeadsetUsed || isA2DPUsed || isUsingCommunicationRoute
    }

    internal fun sendSoundValue(
        view: ICppWebView?,
        soundValue: Double
    ) {
        // send sound data
        val events = MessageOptions(
            "receiveSound",
            ReceiveSoundEvent(soundValue)
        )
        // The event goes through Gson into a JSONObject; both the success and failure callbacks
        // ignore the outcome, so a failed send is not reported.
        CppOnMessageCallWeb.postAsyncEvent(
            view,
            JSONObject(Gson().toJson(events)),
            success = {
                // do nothing
            }
        ) { errorCode: Int, msg: String ->
            // do nothing
        }

    }

    fun destroy() {
        // Cancels the timeout first, then stops RecordHelper only if the recording had not yet
        // ended; the compareAndSet also turns any end task still running into a no-op. Detection
        // is stopped and cached recordings are cleared last.
        endRecordRunnable?.apply { toolsWebView.toolsManager?.mainHandler?.removeCallbacks(this) }
        endRecordRunnable = null
        if (endRecordDone.compareAndSet(false, true)) {
            RecordHelper.stopRecordVoice()
        }
        cmToolsMicRecordUtil.stopRecording()
        RecordHelper.clearCache(toolsWebView.viewContext)
    }

    companion object
}
