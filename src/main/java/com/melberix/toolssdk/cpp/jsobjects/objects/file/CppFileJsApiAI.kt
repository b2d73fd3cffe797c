/*
 * Lets web page code save a base64 image into the device gallery, asking for storage permission
 * only where the OS version and current grant call for it. downloadImageBase64 is the entry point.
 * It checks the permission, then either saves at once through saveDownloadedImage or, on Android 6
 * to 9 without the permission, shows a front tip and asks for the permission through PermissionX
 * before saving. The isRequesting flag is shared by the entry method and the permission callbacks:
 * it is set when a request starts and cleared on each path that ends it, and calls are dropped
 * while it is set. Finished paths answer the web side with a Gson-encoded IResult code, 2000 after
 * the save path and 7120 on denial.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.file

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.melberix.toolssdk.R
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.compat.ai.DownloadImageBase64Data
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.ForwardScope
import com.melberix.toolssdk.utils.Base64ToGallerySaver
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.PermissionFrontUtils
import com.google.gson.Gson

import org.json.JSONObject

/**
 * AI Kids 下载图片及相关涉及到存储的行为
 */
@Suppress("unused")
abstract class CppFileJsApiAI(private val toolsWebView: ICppWebView) : CppBaseJsApi() {
    @Volatile
    private var isRequesting = false

    /**
     * 保存web传来的base64图片到相册
     */
    @JavascriptInterface
    fun downloadImageBase64(msg: Any, handler: CompletionHandler<String>) {
        // A call that comes while a request is pending returns here without completing its
        // handler, so the web side gets no answer for that call.
        if (isRequesting) return
        // 先检查权限
        if (!hasStoragePermission(toolsWebView.viewContext)) {
            // On Android 10 and above a missing permission is ignored: this empty branch falls
            // through to the save at the end of the method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 高版本存储不需要权限
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ExtLog.dAIKidsDownloadBase64("没有权限,申请权限")
                // Set before the tip is shown so that a second call cannot start another request.
                // The decline branch clears it, and requestStorageAndSave sets it again and clears
                // it in its own callbacks.
                isRequesting = true
                PermissionManager.showFrontTips(
                    toolsWebView.viewContext,
                    toolsWebView.getToolType(),
                    PermissionFrontUtils.PERMISSION_TYPE_IMAGES
                ) { allow ->
                    //允许开始下载
                    if (allow) {
                        requestStorageAndSave(this, handler, msg)
                    } else {
                        isRequesting = false
                        handler.complete(Gson().toJson(IResult<Unit>(7120)))
                    }
                }
                // Returning here keeps the save at the end from running before the user has
                // answered the tip.
                return
            } else {
                // 低版本直接下载
                saveDownloadedImage(this, msg, handler)
                return
            }
        }
        ExtLog.dAIKidsDownloadBase64("有权限或者高android版本直接下载")
        //有权限或高版本直接开始下载
        saveDownloadedImage(this, msg, handler)
    }

    /** 检查是否有存储权限 */
    private fun hasStoragePermission(context: Context): Boolean {
        // Android 13 (TIRAMISU) and above check READ_MEDIA_IMAGES, and older versions check
        // WRITE_EXTERNAL_STORAGE. requestStorageAndSave uses the same rule, so the check and the
        // request ask about the same permission.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        val result = ContextCompat.checkSelfPermission(context, permission)
        val hasPermission = result == PackageManager.PERMISSION_GRANTED
        ExtLog.dAIKidsDownloadBase64("android版本:${Build.VERSION.SDK_INT},是否有存储权限:${hasPermission}")
        return hasPermission
    }

    private companion object {
        /** 保存web传来的图片 */
        fun saveDownloadedImage(
            ai: CppFileJsApiAI,
            msg: Any,
            handler: CompletionHandler<String>
        ) {
            val gson = ai.gson()
            // msg must be a JSONObject; otherwise the cast throws ClassCastException, which this
            // method does not catch.
            val dbData = gson.fromJson<DownloadImageBase64Data>(
                (msg as JSONObject).toString(),
                DownloadImageBase64Data::class.java
            )
            val context = ai.toolsWebView?.viewContext
            ExtLog.dAIKidsDownloadBase64("web通知原生下载图片:${dbData.base64?.length}")

            // The save is skipped when base64 or the context is null, but the handler below still
            // gets 2000 either way.
            if (dbData.base64 != null && context != null) {
                //开始保存图片
                ExtLog.dAIKidsDownloadBase64("开始保存图片")
                Base64ToGallerySaver.saveImage(dbData.base64, context)
            }
            val result = IResult<Unit>(2000)
            val resultStr = Gson().toJson(result)
            handler.complete(resultStr)
            ExtLog.dAIKidsDownloadBase64("通知web保存成功")
        }

        private fun requestStorageAndSave(
            ai: CppFileJsApiAI,
            handler: CompletionHandler<String>,
            msg: Any
        ) {
            val permission =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            // The request runs on managerHandler. post returns a non-null Boolean, so the elvis
            // branch runs only when managerHandler is null, and then the flag is cleared without
            // answering the handler.
            ai.toolsWebView.managerHandler?.post {
                val activity = ai.toolsWebView.getViewActivity()
                // PermissionX.init needs a FragmentActivity. With no activity, or an activity of
                // another type, the else branch clears the flag and the handler is not completed.
                if (activity != null && activity is FragmentActivity) {
                    // Set before the request starts and cleared in both PermissionX callbacks, so
                    // it blocks repeat calls until this request ends.
                    ai.isRequesting = true
                    PermissionX.init(activity)
                        .permissions(permission)
                        .onForwardToSettings { scope, deniedList ->
                            ai.isRequesting = false
                            // The flag is cleared first, then the dialog that sends the user to
                            // the app's settings is shown.
                            showDeniedSettingsDialog(activity, permission, scope)
                            ExtLog.dAIKidsDownloadBase64("onForwardToSettings")
                        }
                        .request { allGranted, _, _ ->
                            ai.isRequesting = false
                            // If the permission is granted, the image is saved. If not, the
                            // handler gets 7120, the same code the front-tip decline sends.
                            if (allGranted) {
                                saveDownloadedImage(ai, msg, handler)
                            } else {
                                handler.complete(
                                    Gson().toJson(
                                        IResult<Unit>(7120)
                                    )
                                )
                            }
                        }
                } else {
                    ai.isRequesting = false
                }
            } ?: run { ai.isRequesting = false }
        }

        private fun showDeniedSettingsDialog(
            activity: Activity,
            permission: String, scope: ForwardScope
        ) {
            val appName = CMToolsAppUtils.getAppName(activity)
            // The explanation is the app name followed directly by the storage request string,
            // with no separator added.
            val explainMessage =
                "$appName${activity.getString(R.string.toolsdk_permission_storage_request)}"
            val title = activity.getString(R.string.toolsdk_permission_tosetting)
            val cancelString = activity.getString(R.string.toolsdk_permission_cancel)
            scope.showForwardToSettingsDialog(
                arrayListOf(permission), explainMessage, "", title, cancelString
            )
        }
    }
}
