/*
 * Exposes recording calls to JavaScript running in a ToolsWebView, and answers each call by
 * completing its CompletionHandler with an IResult serialized by Gson. On Android M and later,
 * permission requests are posted to the cmToolsManager handler, and their callbacks branch on
 * whether RECORD_AUDIO was granted. There are two recording paths. startRecordAutoCheckPermission
 * opens a separate record page and reads the file back from an activity result, while startRecord
 * records in place through RecordHelper until stopRecord or a timeout runnable ends it. A separate
 * monitoring session in CMToolsMicRecordUtil streams volume values to the page as receiveSound
 * events; it is stopped before an in-place recording and restarted when that recording ends.
 */
package com.melberix.toolssdk.jsapi

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.constant.CMTStatus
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
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.RecordHelper
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import org.json.JSONObject

/**
 * @Description 录音相关的
 */
class RecordJsApi(val toolsWebView: ToolsWebView) {
    /**
     * Guards the record-page flow: it is set when startRecordAutoCheckPermission begins and
     * cleared on denial, on any activity result and on cancel; while it is set, further calls to
     * that method return at once.
     */
    internal var isInRecordingProgress: Boolean = false
    internal val gson: Gson = Gson()
    /**
     * Pending timeout of an in-place recording; it is non-null only between beginRecording and the
     * moment it runs or is removed by stopRecord or destroy.
     */
    private var endRecordRunnable: Runnable? = null
    /**
     * Owns the volume-monitoring session that enableVoiceDetection, disableVoiceDetection and
     * executeVoiceDetection start and stop.
     */
    private val cmToolsMicRecordUtil = CMToolsMicRecordUtil()

    companion object

    @JavascriptInterface
    fun startRecordAutoCheckPermission(msg: Any, handler: CompletionHandler<String>) {
        val js = msg as? JSONObject
        // mode is null when the key is absent; it only matters through the check mode == 2 passed
        // to toRecordPage, which is false for null.
        val mode = js?.takeIf { it.has("mode") }?.getInt("mode")

        Log.d("流程-录音-RecordJsApi","startRecordAutoCheckPermission:$js")
        // A call made while a flow is already open returns without completing its own handler, so
        // only the first caller gets a result.
        if (isInRecordingProgress) return
        isInRecordingProgress = true

        // Below M, RECORD_AUDIO is granted at install time, so the page opens without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView?.cmToolsManager?.handler?.post {
                PermissionManager.requestRecordAudioPermission(toolsWebView) { granted ->
                    if (granted) {
                        launchRecordPage(this,mode, handler)
                    } else {
                        isInRecordingProgress = false
                        val iResult = IResult<Any>(
                            7102,
                            ToolsError(CMTStatus.getDescription(7102))
                        )
                        handler.complete(gson.toJson(iResult))
                    }
                }
            }
        }else{
            launchRecordPage(this, mode, handler)
        }
    }

    private fun sendCancelBody(api:RecordJsApi, handler: CompletionHandler<String>) { //发送取消录制的结果
        Log.d("流程-录音-RecordJsApi","cancelBody,child")
        val body = api.gson.toJson(IResult<Any>(2000, ICancelBody()))
        api.isInRecordingProgress = false
        handler.complete(body)
    }

    private fun launchRecordPage(api:RecordJsApi,mode: Int?, handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi","startRecord,child")
        val activity = api.toolsWebView.context
        if (activity is Activity) {
            val toolsWebView = api.toolsWebView
            // The callback is registered before the page is launched so that the result of
            // toRecordPage reaches it.
            toolsWebView.cmToolsManager?.setOnActivityResultCallback(
                object : ActivityResultCallback {
                    override fun onActivityResultCallback(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        Log.d("流程-录音-RecordJsApi","onActivityResultCallback")
                        // Only request code 1002 with RESULT_OK and non-null data counts as a
                        // finished recording; every other result is reported through
                        // sendCancelBody.
                        if (requestCode == 1002 && data != null && resultCode == Activity.RESULT_OK) {
                            api.isInRecordingProgress = false
                            val url = data.getStringExtra("music_url")
                            val path = data.getStringExtra("music_path")
                            // duration falls back to 0 when the extra is missing.
                            val duration = data.getLongExtra("music_duration", 0L)
                            val name = data.getStringExtra("music_name")
                            // 注这里的name可能是null
                            val resultJ = api.gson.toJson(
                                IResult<Any>(
                                    code = 2000,
                                    data = RecordFileData(
                                        filename = "https://recordtools.example" + path,
                                        url = url,
                                        name = name,
                                        duration = duration
                                    )
                                )
                            )
                            // Completes with code 2000 and a RecordFileData whose filename is a
                            // fixed prefix plus music_path; a null path is concatenated as the
                            // text null.
                            handler.complete(resultJ)
                            toolsWebView?.cmToolsManager?.clearActivityResultListener()
                        } else {
                            sendCancelBody(api,handler)
                        }
                    }
                }
            )
            PermissionManager.toRecordPage(activity, mode == 2)
        } else {
            // Without an Activity context nothing can be launched, so the call ends as a cancel.
            sendCancelBody(api,handler)
        }
    }

    /**
     * Unlike startRecordAutoCheckPermission, this path keeps no isInRecordingProgress guard; a
     * repeated call replaces the pending timeout in beginRecording.
     */
    @JavascriptInterface
    fun startRecord(msg: Any, handler: CompletionHandler<String>) { //由js来直接调用录音
        Log.d("流程-录音-RecordJsApi","startRecord,js调用录音")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //检查录音权限
            toolsWebView.cmToolsManager?.handler?.post {
                PermissionManager.requestRecordAudioPermission(toolsWebView) { granted ->
                    if (granted) {
                        beginRecording(this,msg, handler)
                    } else {
                        val iResult = IResult<Any>(
                            7102,
                            ToolsError(CMTStatus.getDescription(7102))
                        )
                        handler.complete(gson.toJson(iResult))
                    }
                }
            }
        }else{
            beginRecording(this,msg, handler)
        }
    }

    private fun beginRecording(api:RecordJsApi,msg: Any, handler: CompletionHandler<String>) {
        // msg must be a JSONObject; it is re-parsed into RecordOption through its JSON text.
        val message = api.gson.fromJson((msg as JSONObject).toString(), RecordOption::class.java)
        // A duration of zero returns before touching the microphone, and the handler is not
        // completed.
        if (message.duration == 0L) return //时长为0时不录音

        // A null duration becomes 60000 ms; for example, duration 15000 schedules the stop 15 s
        // after this call.
        val sdkMaxRecoderTime = message.duration ?: 60000L //默认最长录音60s

        // Monitoring is stopped first so that RecordHelper is the only recorder started here.
        api.cmToolsMicRecordUtil.stopRecording()//停止录音监测的录音
        Log.d("流程-录音-RecordJsApi","录音识别之前,先停止录音监测的录音,添加录音的音量回调")
        api.beginSendSoundLevelBySpeechRecognize(message)
        // Removing an earlier timeout keeps at most one stop runnable pending on the handler.
        api.endRecordRunnable?.run {
            api.toolsWebView.cmToolsManager?.handler?.removeCallbacks(this)
        }
        // When it runs, by timeout or by stopRecord, it clears the field, stops RecordHelper,
        // restarts monitoring and answers this startRecord call with RecordHelper's path and
        // duration.
        api.endRecordRunnable = Runnable {
            Log.d("流程-录音-RecordJsApi","执行停止录音的runnable")
            api.endRecordRunnable = null
            RecordHelper.stopRecordVoice()
            api.executeVoiceDetection()//重新开启音量侦测
            handler.complete(
                api.gson.toJson(
                    IResult<Any>(
                        code = 2000,
                        data = RecordFileData(
                            filename = "https://recordtools.example" + RecordHelper.recordPath,
                            duration = RecordHelper.recordFileDuration
                        )
                    )
                )
            )
        }
//        录音： 每次触发录音的时候，都有个最大录音时长，超出这个时长，停止录音；一般默认60s.
        toolsWebView.cmToolsManager?.handler?.postDelayed(api.endRecordRunnable!!,sdkMaxRecoderTime)
    }

    /**
     * Each amplitude reported by RecordHelper is forwarded as a double through sendSoundValue
     * while the in-place recording runs.
     */
    private fun beginSendSoundLevelBySpeechRecognize(message: RecordOption) { //开始录音，并把录音时的音量发送给web
        RecordHelper.startRecordVoice(toolsWebView.context, message, object :
            RecordHelper.RecordingListener {
            override fun onRecording(amplitude: Int) {
                sendSoundValue(toolsWebView, amplitude.toDouble())
            }
        })
    }

    @JavascriptInterface
    fun stopRecord(msg: Any, handler: CompletionHandler<String>) { //停止录音
        Log.d("流程-录音-RecordJsApi","停止录音")
        // The pending timed copy is removed first so it does not fire again. The recording is
        // then finished immediately with the stored runnable.
        endRecordRunnable?.run {
            toolsWebView.cmToolsManager?.handler?.removeCallbacks(this)
        }
        endRecordRunnable?.run()
        endRecordRunnable = null
        // This call's own handler gets code 2000 whether or not a recording was pending; the
        // startRecord handler is completed separately by the runnable.
        handler.complete(Gson().toJson(IResult<Any>(2000)))
    }

    /**
     * Requests RECORD_AUDIO and reports code 2000 when it is granted, or 7102 with its CMTStatus
     * description when it is denied.
     */
    @JavascriptInterface
    fun getPermission(msg: Any, handler: CompletionHandler<String>) {
        Log.d("流程-录音-RecordJsApi","getPermission")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView.cmToolsManager?.handler?.post {
                PermissionManager.requestRecordAudioPermission(toolsWebView) { granted ->
                    if (granted) {
                        permissionGrantedResult(handler,this)
                    } else {
                        permissionDeniedResult(handler,this)
                    }
                }
            }
        } else {
            permissionGrantedResult(handler,this)
        }
    }
    private fun permissionGrantedResult(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(2000)
        handler.complete(api.gson.toJson(iResult))
    }
    private fun permissionDeniedResult(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(
                7102,
                ToolsError(CMTStatus.getDescription(7102))
            )
        handler.complete(api.gson.toJson(iResult))
    }
    /**
     * Produces the same JSON as permissionGrantedResult, as the next helper does for
     * permissionDeniedResult; the pairs differ only in which entry point calls them.
     */
    private fun permissionGrantedResultWithoutReject(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(2000)
        handler.complete(api.gson.toJson(iResult))
    }
    private fun permissionDeniedResultWithoutReject(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(
                7102,
                ToolsError(CMTStatus.getDescription(7102))
            )
        handler.complete(api.gson.toJson(iResult))
    }

    @JavascriptInterface
    fun getPermissionWithoutRejectDialog(msg: Any, handler: CompletionHandler<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView.cmToolsManager?.handler?.post {
                // The extra true argument is the only difference from getPermission.
                PermissionManager.requestRecordAudioPermission(toolsWebView, true) { granted ->
                    if (granted) {
                        permissionGrantedResultWithoutReject(handler,this)
                    } else {
                        permissionDeniedResultWithoutReject(handler,this)
                    }
                }
            }
        } else {
            permissionGrantedResultWithoutReject(handler,this)
        }
    }

    @JavascriptInterface
    fun enableVoiceDetection(msg: Any, handler: CompletionHandler<String>) { // 开启麦克风音量监听
        Log.d("流程-录音-recordJsApi","enableVoiceDetection,音量侦测,但是也发起录音?")
        // Only checks the permission without requesting it; a missing grant is answered with 7102
        // and no ToolsError.
        if (PermissionX.isGranted(toolsWebView.context, Manifest.permission.RECORD_AUDIO)) {
            // A busy microphone is answered with 7100, and monitoring is left as it was.
            if(isMicBusy(toolsWebView.context)){//检查录音是否在占用
                val iResult1 = IResult<Any>(7100)
                handler.complete(gson.toJson(iResult1))
                return
            }
            executeVoiceDetection()

            val iResult = IResult<Any>(
                code = 2000
            )
            handler.complete(gson.toJson(iResult))
        }else{
            val iResult = IResult<Any>(
                code = 7102
            )
            handler.complete(gson.toJson(iResult))
        }
    }
    @JavascriptInterface
    fun disableVoiceDetection(msg: Any, handler: CompletionHandler<String>) { // 关闭麦克风音量监听
        Log.d("流程-录音-recordJsApi","disableVoiceDetection,关闭音量")
        // Stops only the monitoring session; an in-place recording from startRecord keeps running.
        cmToolsMicRecordUtil.stopRecording()
        val iResult = IResult<Any>(
            code = 2000
        )
        handler.complete(gson.toJson(iResult))
    }

    /**
     * 检查麦克风权限
     */
    @JavascriptInterface
    fun checkPermission(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("检查录音权限")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the view or its context is null, no answer is sent.
            toolsWebView?.context?.let {
                if (isPermissionGranted(it, Manifest.permission.RECORD_AUDIO)) {
                    checkPermissionGranted(handler,this)
                } else {
                    checkPermissionDenied(handler,this)
                }
            }
        } else {
            checkPermissionGranted(handler,this)
        }
    }

    private fun checkPermissionGranted(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(code = 2000)
        handler.complete(api.gson.toJson(iResult))
        ExtLog.dAIKids("检查权限成功")
    }
    private fun checkPermissionDenied(handler: CompletionHandler<String>,api:RecordJsApi){
        val iResult = IResult<Any>(
            7102,
            ToolsError(CMTStatus.getDescription(7102))
        )
        handler.complete(api.gson.toJson(iResult))
        ExtLog.dAIKids("检查权限失败")

    }

    /**
     * 原生跳转权限页
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    fun goAppPermissionSettings(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("web通知原生跳转权限页")
        // Requires a FragmentActivity context; otherwise it returns with no answer.
        val activity = toolsWebView?.context as? FragmentActivity ?: return
        ExtLog.dAIKids("当前activity focus1:${activity.hasWindowFocus()}")
        // Request code 1 goes straight to the activity; nothing in this class reads its result.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
        // 等待系统弹框消失并且再次焦点落到当前界面
        Thread.sleep(300)
        // Thread.sleep blocks the calling thread for 300 ms before focus is read again; if the
        // activity still has focus, no system dialog is taken to be covering it, and the app
        // settings page is opened instead.
        ExtLog.dAIKids("当前activity focus2:${activity.hasWindowFocus()}")
        if (activity.hasWindowFocus()) {
            goSettings(activity)
        }
        // Always answers 7102, whether or not settings were opened.
        handler.complete(Gson().toJson(IResult<Any>(7102)))
    }

    private fun goSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // resolveActivity keeps startActivity from running when no activity handles the settings
        // intent.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun executeVoiceDetection() {
        // Stopping first keeps a single monitoring session when this is called repeatedly, as both
        // enableVoiceDetection and the recording timeout do.
        cmToolsMicRecordUtil.stopRecording()
        // Each volume value is posted to the cmToolsManager handler before it is sent to the page.
        cmToolsMicRecordUtil.startRecording(toolsWebView.context) { volume ->
            toolsWebView.cmToolsManager?.handler?.post { sendSoundValue(toolsWebView, volume) }
        }
    }

    /**
     * 检查麦克风是否因为耳机、蓝牙或通话等原因占用
     */
    fun isMicBusy(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A wired headset or a Bluetooth SCO link counts as busy, as does either the in-call or
        // the in-communication audio mode.
        val isBluetoothDeviceInUse =
            audioManager.isWiredHeadsetOn || audioManager.isBluetoothScoOn
        val isMicrophoneInUse =
            audioManager!!.mode == AudioManager.MODE_IN_CALL || audioManager!!.mode == AudioManager.MODE_IN_COMMUNICATION
        return isBluetoothDeviceInUse || isMicrophoneInUse
    }

    /**
     * 发送录音音量值
     */
    internal fun sendSoundValue(view: ToolsWebView, value: Double) {
        // The event is built as MessageOptions of type receiveSound, turned into JSON by Gson and
        // then into a JSONObject for OnMessageJsApi; the two empty lambdas ignore any reply.
        val type = "receiveSound"
        val msg = MessageOptions(type, ReceiveSoundEvent(value))
        OnMessageJsApi.postAsyncEvent(
            view,
            JSONObject(Gson().toJson(msg)),
            { _ -> },
            { _, _ -> }
        )
    }

    /**
     * This stops the monitoring session, a recording started by startRecord and its pending
     * timeout.
     */
    fun destroy() {
        cmToolsMicRecordUtil.stopRecording()
        // RecordHelper is stopped only when a timed recording is pending; the handler of that
        // startRecord call is not completed.
        endRecordRunnable?.let {
            toolsWebView.cmToolsManager?.handler?.removeCallbacks(it)
            RecordHelper.stopRecordVoice()
        }
        endRecordRunnable = null
        // clearCache runs last, after both recorders have been stopped.
        RecordHelper.clearCache(toolsWebView.context)
    }
}
