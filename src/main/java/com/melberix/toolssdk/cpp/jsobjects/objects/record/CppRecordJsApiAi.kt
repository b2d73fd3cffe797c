/*
 * Exposes audio recording to web page code: checking the RECORD_AUDIO permission, sending the user
 * to grant it, and starting and stopping a streamed recording through the web view's toolsManager.
 * Each method answers the web side by completing its handler with a Gson-encoded IResult code. It
 * sends 2000 on success, 7102 from the permission-failure and settings paths, and 7106 when
 * starting throws. startRecordStream and stopRecordStream share the isRecording flag, so
 * stopRecordStream calls toolsManager's stopRecordStream only after a start has set the flag.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.record

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.compat.ai.RecordStreamJsData
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

import org.json.JSONObject

/**
 * AI录音流式
 */
@Suppress("unused")
abstract class CppRecordJsApiAi(
    private val toolsWebView: ICppWebView,
) : CppBaseJsApi() {
    private var isRecording = false

    /**
     * 校验录音权限
     */
    @JavascriptInterface
    fun checkPermission(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("检查录音权限")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            // When viewContext is null, neither branch runs and the handler is never completed.
            toolsWebView?.viewContext?.let { ctx ->
                if (isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO)) {
                    checkPermissionSuccess(handler, this)
                } else {
                    checkPermissionFail(handler, this)
                }
            }
        } else {
            // Below Android 6 permissions are granted at install time, so success is reported
            // without a check.
            checkPermissionSuccess(handler, this)
        }
    }

    /**
     * 跳转权限页
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    fun goAppPermissionSettings(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("web通知原生跳转权限页")
        toolsWebView?.getViewActivity()?.let {
            ExtLog.dAIKids("当前activity focus1:${it.hasWindowFocus()}")
            // The request code 1 is fixed. The result of this request is not read here, and the
            // method carries on without waiting for the user's answer.
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
            // Blocks the calling thread for 300 ms so the system permission dialog has time to
            // show before focus is checked.
            Thread.sleep(300)
            ExtLog.dAIKids("当前activity focus2:${it.hasWindowFocus()}")
            // A shown permission dialog takes window focus from the activity. If the activity
            // still has focus after the wait, no dialog appeared, and the app details settings
            // page is opened instead.
            if (it.hasWindowFocus()) {
                goSettings(it)
            }
            // Once an activity exists, the handler always gets 7102, whatever the user does. With
            // a null activity the handler is not completed.
            val result = 7102
            handler.complete(Gson().toJson(IResult<Unit>(result)))
        }
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    fun startRecordStream(msg: Any, handler: CompletionHandler<String>) {
        // The flag is set before parsing, so it stays true when parsing throws and the catch
        // answers 7106. A later stop is then still forwarded.
        isRecording = true
        try {
            val srData = gson().fromJson(
                (msg as JSONObject).toString(),
                RecordStreamJsData::class.java
            )

            ExtLog.dAIKidsStep("web通知原生开始录音,timeout:${srData.timeout}")
            // The handler is completed from the callback when the recording result arrives, not
            // when this call returns, and a null resultCode is sent as 2000. With a null
            // toolsManager no answer is sent.
            toolsWebView?.toolsManager?.startRecordStream(srData.timeout) { resultCode ->
                //接口调用完结：录音结果
                handler.complete(Gson().toJson(IResult<Unit>(resultCode ?: 2000)))
                ExtLog.dAIKids("原生返回给web的录音结果:$resultCode")
            }
        } catch (e: Exception) {
            val errCode = 7106
            val result = IResult<Unit>(errCode)
            handler.complete(Gson().toJson(result))
        }
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    fun stopRecordStream(msg: Any, handler: CompletionHandler<String>) {
        // A stop without a prior start completes the handler and returns.
        if (!isRecording) {
            handler.complete(Gson().toJson(IResult<Unit>(2000)))
            return
        }
        // The flag is cleared before stopping, so a repeated stop takes the early return above.
        isRecording = false
        ExtLog.dAIKidsStep("web通知原生停止录音,当前线程:${Thread.currentThread().name}")
        toolsWebView?.toolsManager?.stopRecordStream(true)
        handler.complete(Gson().toJson(IResult<Unit>(2000)))
    }

    private companion object {
        private fun checkPermissionSuccess(
            handler: CompletionHandler<String>,
            recordJsApiAi: CppRecordJsApiAi
        ) {
            val result = IResult<Unit>(2000)
            handler.complete(recordJsApiAi.gson().toJson(result))
            ExtLog.dAIKids("检查权限成功")
        }

        private fun checkPermissionFail(
            handler: CompletionHandler<String>,
            recordJsApiAi: CppRecordJsApiAi
        ) {
            val errCode = 7102
            // The error message is the CMTStatus description looked up for the same code 7102.
            val errMsg = ToolsError(CMTStatus.getDescription(errCode))
            val result = IResult(errCode, errMsg)
            handler.complete(recordJsApiAi.gson().toJson(result))
            ExtLog.dAIKids("检查权限失败")
        }
    }

    private fun goSettings(context: Context) {
        // Opens this app's details page in system settings, addressed by a package: URI built from
        // the context's package name.
        val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", context.packageName,null)
        localIntent.data = uri
        // startActivity throws ActivityNotFoundException when no activity handles the intent, so
        // the launch is skipped in that case.
        if (localIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(localIntent)
        }
    }

    private fun isPermissionGranted(ctx: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
}
