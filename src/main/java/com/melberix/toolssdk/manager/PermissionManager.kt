/*
 * Runs Android runtime permission requests for album images, audio recording, camera and
 * Bluetooth, and opens the image picker and the audio recording and editing screens. Each public
 * request first checks whether the needed permissions are already granted and, if so, answers the
 * callback at once. Otherwise it shows a front tip through PermissionFrontUtils, and only when the
 * user chooses to continue does a private execute method run the PermissionX request on a
 * FragmentActivity. Each kind of request has two overloads: one takes a ToolsWebView and reads the
 * context and tool type from it, and the other takes the Context and type directly. Camera and
 * record requests park their callback in a shared map keyed by permission name, and
 * handlePermissionResult later looks it up, invokes it and removes it.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.func.logevent.AudioLogEventUtils
import com.melberix.toolssdk.func.logevent.StorageLogEventUtils
import com.melberix.toolssdk.image_selector.ISNav
import com.melberix.toolssdk.image_selector.config.ISListConfig
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.ForwardScope
import com.melberix.toolssdk.permissionx.request.PermissionBuilder
import com.melberix.toolssdk.utils.BluetoothPermissionRequest
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.PermissionFrontUtils
import com.melberix.toolssdk.view.ToolsWebView
import com.polidea.rxandroidble2_melberix.RxBleClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton, so its fields are shared by every caller in the process. Because the callback map
 * holds one entry per permission, a second camera or record request made before the first result
 * arrives replaces the pending callback. The first result then answers the replacing callback and
 * removes it.
 */
object PermissionManager {

    /**
     * Reset to false at the end of handlePermissionResult, once per camera or record result.
     */
    private var requested: Boolean = false
    /**
     * Maps a permission name such as CAMERA to the callback waiting for its result. The camera and
     * record execute methods fill it before the request starts, and handlePermissionResult empties
     * it one entry at a time.
     */
    private val permissionsCall = mutableMapOf<String, (Boolean) -> Unit>()

    /**
     * Overwritten with the permission name each time a camera or record execute method runs.
     */
    private var lastPermission: String = ""

    /**
     * 显示前台弹出窗口提示
     */
    fun showFrontTips(
        context: Context,
        type: String?,
        permission: String,
        callback: (isContinue: Boolean) -> Unit
    ) {
        // For an Activity the tip is posted to its UI thread, so this may be called from any
        // thread when an Activity is passed. For other contexts the tip is shown on the calling
        // thread.
        if (context is Activity) {
            context.runOnUiThread {
                PermissionFrontUtils.showTips(context, type, permission, callback)
            }
        } else {
            PermissionFrontUtils.showTips(context, type, permission, callback)
        }
    }


    /**
     * 请求相册权限
     */
    fun requestExternalStoragePermission(view: ToolsWebView?, callback: (Boolean) -> Unit) {
        // Result contract: callback(true) when the album permissions are already granted or the
        // system request grants them all. It gets false when there is no context, the user
        // declines the tip, the context is not a FragmentActivity, or any permission is denied.
        ExtLog.dPermission("发起相册权限请求")
        // The context comes from the web view, so a null view and a view without a context both
        // take the early false path below.
        val finalContext = view?.context
        if (finalContext == null) {
            StorageLogEventUtils.albumPermission(false, "context为空,无法发起请求")
            callback.invoke(false)
            return
        }
        // Collects only the permissions that are still missing. On Android 13 (TIRAMISU) and later
        // this can only be READ_MEDIA_IMAGES; earlier versions use WRITE and
        // READ_EXTERNAL_STORAGE. For example, on API 30 with read granted and write not granted,
        // the list is [WRITE_EXTERNAL_STORAGE].
        val permissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionX.isGranted(finalContext, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES)
            }
        } else {
            if (!PermissionX.isGranted(finalContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!PermissionX.isGranted(finalContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
        // Every entry was added because it was not granted, so this stays true only when the list
        // built above is empty.
        var allPermission = true
        permissions.forEach {
            if (!PermissionX.isGranted(finalContext, it)) {
                allPermission = false
            }
        }

        // When nothing is missing, the caller gets true immediately and neither the tip nor the
        // system dialog is shown.
        if (allPermission) {
            callback(true)
            ExtLog.dPermission("相册权限请求已经通过了")
            return
        }

        if (view?.context != null) {
            // The tip is tagged with the web view's tool type. Only a continue answer leads to the
            // system request; a decline reports false without asking the system.
            showFrontTips(
                view.context,
                view.cmToolsManager?.getToolType(),
                PermissionFrontUtils.PERMISSION_TYPE_IMAGES
            ) { isContinue ->
                if (isContinue) {
                    executeExternalStoragePermission(finalContext, permissions, callback, view)
                } else {
                    callback(false)
                }
            }
        }
    }

    /**
     * 请求相册权限,进入到页面后再执行权限请求
     */
    private fun executeExternalStoragePermission(
        context: Context,
        permissions: List<String>,
        function: (Boolean) -> Unit,
        view: ToolsWebView
    ) {
        // PermissionX needs a FragmentActivity, so any other context ends with false. An empty
        // list counts as granted.
        ExtLog.dPermission("执行相册权限请求")
        if (context is FragmentActivity) {
            if (permissions.isNotEmpty()) {
                // onForwardToSettings runs for permissions the system will no longer prompt for.
                // The dialog offers to open app settings, and its title is the app name followed
                // by the album title string.
                PermissionX.init(context)
                    .permissions(permissions)
                    .onForwardToSettings { scope, deniedList ->
                        val permissionTitle = CMToolsAppUtils.getAppName(view.context) + context.getString(R.string.toolsdk_permission_album_titie)
                        val message = context.getString(R.string.toolsdk_permission_album_msg)
                        val toSetting = context.getString(R.string.toolsdk_permission_tosetting)
                        val cancel = context.getString(R.string.toolsdk_permission_cancel)
                        scope.showForwardToSettingsDialog(
                            deniedList, permissionTitle, message, toSetting, cancel
                        )
                    }
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            function(true)
                            StorageLogEventUtils.albumPermission(true)
                        } else {
                            function(false)
                            StorageLogEventUtils.albumPermission(false, "拒绝了请求")
                            // After a denial, a false rationale for the key permission means the
                            // system will not ask again, so a long toast explains the album error.
                            // The key permission is READ_MEDIA_IMAGES on 13 and later, otherwise
                            // READ_EXTERNAL_STORAGE. A plain denial that can still be asked again
                            // shows no toast.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    context,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.toolsdk_permission_album_error),
                                    Toast.LENGTH_LONG
                                ).show()

                            }
                        }
                    }
            } else {
                // Nothing is missing, so the request succeeds without a dialog.
                function(true)
            }
        } else {
            function(false)
        }
    }

    /**
     * 请求相册权限
     */
    fun requestExternalStoragePermission(
        context: Context?,
        type: String?,
        callback: (Boolean) -> Unit
    ) {
        // Same flow as the web-view overload, but the context and tool type are passed in, and the
        // tip is shown directly once the context is known to be non-null.
        ExtLog.dPermission("发起相册权限请求")
        if (context == null) {
            StorageLogEventUtils.albumPermission(false, "context为空,无法发起请求")
            callback.invoke(false)
            return
        }
        // Same API split as the other overload. For example, on Android 13 with READ_MEDIA_IMAGES
        // missing, the list is [READ_MEDIA_IMAGES].
        val permissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionX.isGranted(context, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES)
            }
        } else {
            if (!PermissionX.isGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!PermissionX.isGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
        var allPermission = true
        permissions.forEach {
            if (!PermissionX.isGranted(context, it)) {
                allPermission = false
            }
        }

        if (allPermission) {
            callback(true)
            ExtLog.dPermission("相册权限请求已经通过了")
            return
        }

        // A decline in the tip ends with false. Continuing hands the missing list to the request,
        // which still needs a FragmentActivity.
        showFrontTips(
            context,
            type,
            PermissionFrontUtils.PERMISSION_TYPE_IMAGES
        ) { isContinue ->
            if (isContinue) {
                executeExternalStoragePermissionWithoutView(context, permissions, callback)
            } else {
                callback(false)
            }
        }
    }

    /**
     * 请求相册权限,进入到页面后再执行权限请求
     */
    private fun executeExternalStoragePermissionWithoutView(
        context: Context,
        permissions: List<String>,
        function: (Boolean) -> Unit
    ) {
        // Same steps as executeExternalStoragePermission, except the app name for the settings
        // dialog is read from the passed context instead of a web view.
        ExtLog.dPermission("执行相册权限请求")
        if (context is FragmentActivity) {
            if (permissions.isNotEmpty()) {
                PermissionX.init(context)
                    .permissions(permissions)
                    .onForwardToSettings { scope, deniedList ->
                        val permissionTitle = CMToolsAppUtils.getAppName(context) + context.getString(R.string.toolsdk_permission_album_titie)
                        val message = context.getString(R.string.toolsdk_permission_album_msg)
                        val toSetting = context.getString(R.string.toolsdk_permission_tosetting)
                        val cancel = context.getString(R.string.toolsdk_permission_cancel)
                        scope.showForwardToSettingsDialog(
                            deniedList, permissionTitle, message, toSetting, cancel
                        )
                    }
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            function(true)
                            StorageLogEventUtils.albumPermission(true)
                        } else {
                            function(false)
                            StorageLogEventUtils.albumPermission(false, "拒绝了请求")
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    context,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.toolsdk_permission_album_error),
                                    Toast.LENGTH_LONG
                                ).show()

                            }
                        }
                    }
            } else {
                function(true)
            }
        } else {
            function(false)
        }


    }

    /**
     * 请求录音权限
     */
    fun requestRecordAudioPermission(
        view: ToolsWebView?,
        isDirectApply: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // Result contract: true when RECORD_AUDIO is already held or granted by the delayed
        // request; false for a missing context, a declined tip, a context that is not a
        // FragmentActivity, or a denial. isDirectApply picks between the settings dialog and the
        // denial toast.
        ExtLog.dPermission("发起相录音限请求")
        val finalContext = view?.context
        if (finalContext == null) {
            callback(false)
            AudioLogEventUtils.permission(false, "context为空,无法请求")
            return
        }
        // Only RECORD_AUDIO is checked. If it is granted, the success event is logged and no tip
        // is shown.
        if (PermissionX.isGranted(finalContext, android.Manifest.permission.RECORD_AUDIO)) {
            callback(true)
            AudioLogEventUtils.permission(true)
            return
        }
        if (view?.context != null) {
            showFrontTips(
                view.context,
                view.cmToolsManager?.getToolType(),
                PermissionFrontUtils.PERMISSION_TYPE_RECORD
            ) { isContinue ->
                if (isContinue) {
                    // The callback is not answered here; executeRecordAudioPermission stores it
                    // and the shared result handler calls it.
                    executeRecordAudioPermission(
                        android.Manifest.permission.RECORD_AUDIO,
                        finalContext,
                        callback,
                        isDirectApply
                    )
                } else {
                    callback(false)
                }
            }
        }
    }


    /**
     * 请求录音权限,进入到页面后再执行权限请求
     */
    private fun executeRecordAudioPermission(
        permission: String,
        context: Context,
        function: (Boolean) -> Unit,
        isDirectApply: Boolean
    ) {
        ExtLog.dPermission("执行录音权限请求")
        this.lastPermission = permission
        if (context is FragmentActivity) {
            // Registered before the delayed request so handlePermissionResult can find it by
            // permission name. The request's own lambda never receives the callback directly.
            permissionsCall[permission] = function
            // Runs in the activity's lifecycleScope, so the delayed request is cancelled together
            // with that lifecycle.
            context.lifecycleScope.launch(Dispatchers.IO) {
                // Waits 450 ms off the main thread. withContext(Dispatchers.Main) then moves back
                // to the main thread, where PermissionX is initialized and the dialog is shown.
                delay(450)
                withContext(Dispatchers.Main) {
                    PermissionX.init(context)
                        .permissions(listOf(permission))
                        .onForwardToSettings { scope, _ ->
                            if (!isDirectApply) {
                                showDeniedSettingsDialog(context, permission, scope)
                            }
                        }
                        .request { _, grantedList, deniedList ->
                            handlePermissionResult(context, grantedList, deniedList, isDirectApply)
                        }
                }
            }
        } else {
            function.invoke(false)
        }
    }


    /**
     * 请求录音权限
     */
    fun requestRecordAudioPermission(context: Context?, type: String?, isDirectApply: Boolean = false, callback: (Boolean) -> Unit) {
        // Context-based twin of the web-view overload, with the same early true/false paths and
        // the same result contract.
        ExtLog.dPermission("发起录音权限请求")
        if (context == null) {
            callback(false)
            AudioLogEventUtils.permission(false, "context为空,无法请求")
            return
        }
        if (PermissionX.isGranted(context, android.Manifest.permission.RECORD_AUDIO)) {
            callback(true)
            AudioLogEventUtils.permission(true)
            return
        }

        showFrontTips(
            context,
            type,
            PermissionFrontUtils.PERMISSION_TYPE_RECORD
        ) { isContinue ->
            if (isContinue) {
                // The Alt execute method writes to the same permissionsCall entry as
                // executeRecordAudioPermission. Record requests from either overload therefore
                // replace each other's pending callback.
                executeRecordAudioPermissionAlt(android.Manifest.permission.RECORD_AUDIO, context, callback, isDirectApply)
            } else {
                callback(false)
            }
        }
    }

    /**
     * 请求录音权限,进入到页面后再执行权限请求
     */
    private fun executeRecordAudioPermissionAlt(permission: String, context: Context, function: (Boolean) -> Unit, isDirectApply: Boolean) {
        // Same body as executeRecordAudioPermission: it stores the callback, waits 450 ms, then
        // requests RECORD_AUDIO on the main thread.
        ExtLog.dPermission("执行录音权限请求")
        this.lastPermission = permission
        if (context is FragmentActivity) {
            permissionsCall[permission] = function
            context.lifecycleScope.launch(Dispatchers.IO) {
                delay(450)
                withContext(Dispatchers.Main) {
                    PermissionX.init(context)
                        .permissions(listOf(permission))
                        .onForwardToSettings { scope, _ ->
                            if (!isDirectApply) {
                                showDeniedSettingsDialog(context, permission, scope)
                            }
                        }
                        .request { _, grantedList, deniedList ->
                            handlePermissionResult(context, grantedList, deniedList, isDirectApply)
                        }
                }
            }
        } else {
            function.invoke(false)
        }
    }


    /**
     * 请求相机权限
     */
    fun requestCameraPermission(view: ToolsWebView?, isDirectApply: Boolean = false, callback: (Boolean) -> Unit) {
        // Result contract: true when CAMERA is already held or granted; false for a missing
        // context, a declined tip, a context that is not a FragmentActivity, or a denial. The
        // event is logged with its reason on each path.
        ExtLog.dPermission("发起相机权限请求")
        val finalContext = view?.context
        if (finalContext == null) {
            StorageLogEventUtils.cameraPermission(false, "context为空无法请求权限")
            callback.invoke(false)
            return
        }
        // An already granted camera is reported as success, logged, and returns before any tip.
        if (PermissionX.isGranted(finalContext, android.Manifest.permission.CAMERA)) {
            StorageLogEventUtils.cameraPermission(true)
            callback.invoke(true)
            ExtLog.dPermission("相机权限通过")
            return
        }

        if (view?.context != null) {
            showFrontTips(
                view.context,
                view.cmToolsManager?.getToolType(),
                PermissionFrontUtils.PERMISSION_TYPE_CAMERA
            ) { isContinue ->
                if (isContinue) {
                    // The callback is deferred to executeCameraPermission, which parks it in
                    // permissionsCall under CAMERA.
                    executeCameraPermission(
                        android.Manifest.permission.CAMERA,
                        finalContext,
                        callback,
                        isDirectApply
                    )
                } else {
                    callback(false)
                }
            }
        }
    }


    /**
     * 请求相机权限,进入到页面后再执行权限请求
     */
    private fun executeCameraPermission(
        permission: String,
        context: Context,
        function: (Boolean) -> Unit,
        isDirectApply: Boolean
    ) {
        // Same sequence as the record execute method, with CAMERA: store the callback, wait 450
        // ms, request on the main thread, then route the outcome through handlePermissionResult.
        ExtLog.dPermission("执行相机权限请求")
        this.lastPermission = permission

        if (context is FragmentActivity) {
            permissionsCall[permission] = function
            context.lifecycleScope.launch(Dispatchers.IO) {
                delay(450)
                withContext(Dispatchers.Main) {
                    // Only CAMERA is requested, so the granted and denied lists each hold at most
                    // that one entry.
                    PermissionX.init(context)
                        .permissions(listOf(permission))
                        .onForwardToSettings { scope, _ ->
                            if (!isDirectApply) {
                                showDeniedSettingsDialog(context, permission, scope)
                            }
                        }
                        .request { _, grantedList, deniedList ->
                            handlePermissionResult(context, grantedList, deniedList, isDirectApply)
                        }
                }
            }
        } else {
            function.invoke(false)
        }
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermission(
        context: Context?,
        type: String?,
        isDirectApply: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // The context is included in the log line, so a null context is visible before the early
        // return.
        ExtLog.dPermission("发起相机权限请求，context:$context")
        if (context == null) {
            StorageLogEventUtils.cameraPermission(false, "context为空无法请求权限")
            ExtLog.dPermission("context为空无法请求权限")
            callback.invoke(false)
            return
        }
        if (PermissionX.isGranted(context, android.Manifest.permission.CAMERA)) {
            StorageLogEventUtils.cameraPermission(true)
            callback.invoke(true)
            ExtLog.dPermission("相机权限通过")
            return
        }

        showFrontTips(
            context,
            type,
            PermissionFrontUtils.PERMISSION_TYPE_CAMERA
        ) { isContinue ->
            if (isContinue) {
                // This overload and the web-view one both end up under the CAMERA key in
                // permissionsCall.
                executeCameraPermissionAlt(android.Manifest.permission.CAMERA, context, callback, isDirectApply)
            } else {
                callback(false)
            }
        }
    }


    /**
     * 请求相机权限,进入到页面后再执行权限请求
     */
    private fun executeCameraPermissionAlt(permission: String, context: Context, function: (Boolean) -> Unit, isDirectApply: Boolean) {
        // Identical to executeCameraPermission. Either one replaces a CAMERA callback still
        // waiting in the map.
        ExtLog.dPermission("执行相机权限请求")
        this.lastPermission = permission

        if (context is FragmentActivity) {
            permissionsCall[permission] = function
            context.lifecycleScope.launch(Dispatchers.IO) {
                delay(450)
                withContext(Dispatchers.Main) {
                    PermissionX.init(context)
                        .permissions(listOf(permission))
                        .onForwardToSettings { scope, _ ->
                            if (!isDirectApply) {
                                showDeniedSettingsDialog(context, permission, scope)
                            }
                        }
                        .request { _, grantedList, deniedList ->
                            handlePermissionResult(context, grantedList, deniedList, isDirectApply)
                        }
                }
            }
        } else {
            function.invoke(false)
        }
    }


    /**
     * 处理权限请求的结果
     * @param grantedList 成功通过的权限列表
     * @param deniedList 失败的权限列表
     * @param alwaysDenied 是否提示一直拒绝后的信息
     */
    private fun handlePermissionResult(
        context: Activity,
        grantedList: List<String>,
        deniedList: List<String>,
        alwaysDenied: Boolean
    ) {
        //成功
        grantedList.forEach { permission ->
            (permissionsCall[permission])?.invoke(true)
            // Removed right after invoking, so each stored callback fires at most once. A later
            // result for the same permission finds no entry and invokes nothing.
            permissionsCall.remove(permission)

            // The success events are logged here rather than by the callers, because only this
            // method sees the per-permission outcome.
            if (permission == android.Manifest.permission.CAMERA) {
                StorageLogEventUtils.cameraPermission(true)
            }

            if (permission == android.Manifest.permission.RECORD_AUDIO) {
                AudioLogEventUtils.permission(true)
            }
        }
        //失败
        deniedList.forEach { permission ->
            (permissionsCall[permission])?.invoke(false)
            permissionsCall.remove(permission)

            // When alwaysDenied is true, showDeniedToast is called for each denied permission; the
            // toast appears only if the system will no longer prompt. Both branches log the same
            // denial events.
            if (alwaysDenied) {
                showDeniedToast(context, permission)
                if (permission == android.Manifest.permission.CAMERA) {
                    StorageLogEventUtils.cameraPermission(false, "拒绝了权限")
                }
                if (permission == android.Manifest.permission.RECORD_AUDIO) {
                    AudioLogEventUtils.permission(false, "拒绝了权限")
                }
            } else {
                if (permission == android.Manifest.permission.CAMERA) {
                    StorageLogEventUtils.cameraPermission(false, "拒绝了权限")
                }
                if (permission == android.Manifest.permission.RECORD_AUDIO) {
                    AudioLogEventUtils.permission(false, "拒绝了权限")
                }
            }
        }
        // Cleared after both lists are handled, whatever the outcome.
        requested = false
    }


    /**
     * 提示跳转到系统设置
     */
    private fun showDeniedSettingsDialog(activity: Activity, permission: String, scope: ForwardScope) {
        // Only CAMERA and RECORD_AUDIO get a dialog, each with its own title and message strings.
        // For any other permission nothing is shown and the scope is left unused.
        if (permission == android.Manifest.permission.CAMERA) {
            val permissionTitle = CMToolsAppUtils.getAppName(activity) + activity.getString(R.string.toolsdk_permission_camera_request)
            val message = activity.getString(R.string.toolsdk_permission_camera_msg)
            val toSetting = activity.getString(R.string.toolsdk_permission_tosetting)
            val cancel = activity.getString(R.string.toolsdk_permission_cancel)
            scope.showForwardToSettingsDialog(
                arrayListOf(permission), permissionTitle,
                message, toSetting, cancel
            )
        }
        if (permission == android.Manifest.permission.RECORD_AUDIO) {
            val permissionTitle = CMToolsAppUtils.getAppName(activity) + activity.getString(R.string.toolsdk_permission_record_request)
            val message = activity.getString(R.string.toolsdk_permission_record_msg)
            val toSetting = activity.getString(R.string.toolsdk_permission_tosetting)
            val cancel = activity.getString(R.string.toolsdk_permission_cancel)
            scope.showForwardToSettingsDialog(arrayListOf(permission), permissionTitle, message, toSetting, cancel)
        }
    }

    /**
     * 提示用户被永久拒绝
     */
    private fun showDeniedToast(
        activity: Activity,
        permission: String
    ) {
        // shouldShowRequestPermissionRationale returns false after a denial only when the system
        // will not ask again, so the toast marks a permanent denial. A denial that can still be
        // retried shows nothing.
        if (permission == android.Manifest.permission.CAMERA &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                android.Manifest.permission.CAMERA
            )
        ) {
            Toast.makeText(
                activity, activity.getString(R.string.toolsdk_permission_camera_error),
                Toast.LENGTH_LONG
            ).show()
        }

        if (permission == android.Manifest.permission.RECORD_AUDIO &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                android.Manifest.permission.RECORD_AUDIO
            )
        ) {
            Toast.makeText(
                activity, activity.getString(R.string.toolsdk_permission_record_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * 请求蓝牙权限
     */
    fun requestBluetoothPermission(
        view: ToolsWebView?,
        client: RxBleClient?,
        callback: (Boolean, List<String>, List<String>, PermissionBuilder?) -> Unit
    ) {
        // Callback contract: (allGranted, granted list, denied list, builder or null). The early
        // failures report every required permission as denied and pass no builder.
        ExtLog.dPermission("发起蓝牙权限请求")
        // The permission array is taken from BluetoothPermissionRequest based on the client,
        // before any context check. This lets even the early failure report the full list.
        val permissions = BluetoothPermissionRequest.getBluetoothPermission(client)
        val finalContext = view?.context
        if (view == null || finalContext == null) {
            callback.invoke(false, emptyList(), permissions.toList(), null)
            return
        }
        var allPermission = true
        permissions.forEach {
            if (!PermissionX.isGranted(finalContext, it)) {
                allPermission = false
            }
        }

        // When all are granted, the whole array is reported as granted and no builder is created.
        if (allPermission) {
            callback(true, permissions.toList(), emptyList(), null)
            return
        }

        // The tip is chosen by location state: the location tip when neither fine nor coarse
        // location is held, otherwise the Bluetooth tip. Both continue into the same execute call
        // with the full permission array.
        if (finalContext is FragmentActivity) {
            if (!hasLocationPermission(finalContext)) {
                ExtLog.dPermission("显示定位权限")
                showFrontTips(
                    view.context,
                    view.cmToolsManager?.getToolType(),
                    PermissionFrontUtils.PERMISSION_TYPE_LOCATION
                ) { isContinue ->
                    if (isContinue) {
                        executeBluetoothPermission(permissions, finalContext, callback)
                    } else {
                        callback(false, emptyList(), permissions.toList(), null)
                    }
                }
            } else {
                ExtLog.dPermission("显示蓝牙权限")
                showFrontTips(
                    view.context,
                    view.cmToolsManager?.getToolType(),
                    PermissionFrontUtils.PERMISSION_TYPE_BLUETOOTH
                ) { isContinue ->
                    if (isContinue) {
                        executeBluetoothPermission(permissions, finalContext, callback)
                    } else {
                        callback(false, emptyList(), permissions.toList(), null)
                    }
                }
            }
        } else {
            // Any context that is not a FragmentActivity fails with all permissions denied.
            callback(false, emptyList(), permissions.toList(), null)
        }
    }


    /**
     * 请求蓝牙权限,进入到页面后再执行权限请求
     */
    private fun executeBluetoothPermission(
        perms: Array<String>,
        context: Context,
        function: (Boolean, List<String>, List<String>, PermissionBuilder?) -> Unit
    ) {
        ExtLog.dPermission("执行蓝牙权限请求:${perms.contentToString()}")
        if (context is FragmentActivity) {
            // Tip callbacks may arrive off the main thread, so the request is posted to the
            // activity's UI thread.
            context.runOnUiThread {
                if (!hasLocationPermission(context)) {
                    ExtLog.dPermission("位置权限未通过")
                    // Both branches request the same perms and differ only in the log line. The
                    // builder used for the request is passed to the callback, so the caller
                    // receives that same instance.
                    val locationPermission = PermissionX.init(context)
                        .permissions(perms.toList())
                    locationPermission.request { allGranted, grantedList, deniedList ->
                        function.invoke(allGranted, grantedList, deniedList, locationPermission)
                    }
                } else {
                    ExtLog.dPermission("有位置权限")
                    val locationPermission = PermissionX.init(context)
                        .permissions(perms.toList())
                    locationPermission.request { allGranted, grantedList, deniedList ->
                        function.invoke(allGranted, grantedList, deniedList, locationPermission)
                    }

                }
            }
        } else {
            // Failure without a builder, listing every permission as denied.
            function.invoke(false, emptyList(), perms.toList(), null)
        }
    }


    /**
     * 请求蓝牙权限
     */
    fun requestBluetoothPermission(
        context: Context?,
        type: String?,
        client: RxBleClient?,
        callback: (Boolean, List<String>, List<String>, PermissionBuilder?) -> Unit
    ) {
        ExtLog.dPermission("发起蓝牙权限请求")
        // Context-based twin of the web-view overload, with the same permission source and the
        // same callback contract.
        val permissions = BluetoothPermissionRequest.getBluetoothPermission(client)
        if (context == null) {
            callback.invoke(false, emptyList(), permissions.toList(), null)
            return
        }
        var allPermission = true
        permissions.forEach {
            if (!PermissionX.isGranted(context, it)) {
                allPermission = false
            }
        }

        if (allPermission) {
            callback(true, permissions.toList(), emptyList(), null)
            return
        }

        // Location state selects the tip, just as in the web-view overload. Continuing always
        // requests the full array.
        if (context is FragmentActivity) {
            if (!hasLocationPermission(context)) {
                ExtLog.dPermission("显示定位权限")
                showFrontTips(context, type, PermissionFrontUtils.PERMISSION_TYPE_LOCATION) { isContinue ->
                    if (isContinue) {
                        executeBluetoothPermissionAlt(context, callback, permissions)
                    } else {
                        callback(false, emptyList(), permissions.toList(), null)
                    }
                }
            } else {
                ExtLog.dPermission("显示蓝牙权限")
                showFrontTips(context, type, PermissionFrontUtils.PERMISSION_TYPE_BLUETOOTH) { isContinue ->
                    if (isContinue) {
                        executeBluetoothPermissionAlt(context, callback, permissions)
                    } else {
                        callback(false, emptyList(), permissions.toList(), null)
                    }
                }
            }
        } else {
            callback(false, emptyList(), permissions.toList(), null)
        }
    }


    /**
     * 请求蓝牙权限,进入到页面后再执行权限请求
     */
    private fun executeBluetoothPermissionAlt(context: Context, function: (Boolean, List<String>, List<String>, PermissionBuilder?) -> Unit, perms: Array<String>) {
        // Same as executeBluetoothPermission, but the array is the last parameter; the two
        // branches again differ only in logging.
        ExtLog.dPermission("执行蓝牙权限请求")
        if (context is FragmentActivity) {
            context.runOnUiThread {
                if (!hasLocationPermission(context)) {

                    ExtLog.dPermission("没有定位权限")
                    val locationPermission = PermissionX.init(context)
                        .permissions(perms.toList())
                    locationPermission.request { allGranted, grantedList, deniedList ->
                        function.invoke(allGranted, grantedList, deniedList, locationPermission)
                    }


                } else {
                    ExtLog.dPermission("有定位权限")
                    val locationPermission = PermissionX.init(context)
                        .permissions(perms.toList())
                    locationPermission.request { allGranted, grantedList, deniedList ->
                        function.invoke(allGranted, grantedList, deniedList, locationPermission)
                    }
                }

            }
        } else {
            function.invoke(false, emptyList(), perms.toList(), null)
        }


    }


    /**
     * 跳转到录音页面
     */
    fun toRecordPage(activity: Activity, isDirectDownload: Boolean) {
        // Opens the recording screen with request code 1002, which the activity's result handler
        // can use to tell it apart from the album (1001) and edit (1003) screens.
        AudioEditableActivity.startActivity(activity, 1002, isDirectDownload)
    }


    /**
     * 跳转到手机相册选取
     */
    fun toAlbum(context: Context?) {
        // Single-select picker with black and white styling, no crop and no camera. A null context
        // leaves the button, title and all-images texts null.
        val isListConfig = ISListConfig.Builder()
            // 是否多选
            .multiSelect(false)
            // 确定按钮文字
            .btnText(context?.getString(R.string.toolsdk_album_select))
            .btnTextColor(Color.WHITE)
            // 使用沉浸式状态栏
            .statusBarColor(Color.BLACK)
            // 是否是暗状态下 status bar 字体颜色
            .isDarkStatusStyle(true)
            //设置 返回键
            .backResId(R.drawable.toolsdk_back)
            .title(context?.getString(R.string.toolsdk_album_title))
            .titleColor(Color.WHITE)
            .titleBgColor(Color.BLACK)
            .allImagesText(context?.getString(R.string.toolsdk_album_all_picture))
            // 是否开启裁剪功能
            .needCrop(false)
            // 是否开启相机
            .needCamera(false)
            .build()
        // Uses request code 1001, the same as the multi-select toAlbum, so the result handler
        // cannot tell the two pickers apart by code alone.
        ISNav.getInstance().toListActivity(context, isListConfig, 1001)
    }


    /**
     * 跳转到手机相册多选图片
     */
    fun toAlbum(context: Context?, maxSize: Int, previewType: ISListConfig.PreviewType, isHorizontal: Boolean) {
        // Multi-select picker capped at maxSize images. The preview mode and landscape layout come
        // from the caller, and the status bar uses a fixed dark color.
        val isListConfig = ISListConfig.Builder()
            // 确定按钮文字颜色
            .btnTextColor(Color.WHITE)
            // 使用沉浸式状态栏
            .statusBarColor(Color.parseColor("#2E2F47"))
            // 是否是暗状态下 status bar 字体颜色
            .isDarkStatusStyle(true)
            // 是否开启裁剪功能
            .needCrop(false)
            // 是否开启相机
            .needCamera(false)
            //横屏时使用
            .landscape(isHorizontal)
            //设置最大多选图片,
            .maxNum(maxSize)
            .allImagesText(context?.getString(R.string.toolsdk_album_all_picture))
            //设置 多选
            .multiSelect(true)
            //设置预览模式
            .setPreviewType(previewType)
            .build()
        ISNav.getInstance().toListActivity(context, isListConfig, 1001)
    }


    /**
     * 跳转到编辑音乐文件页面
     *
     */
    fun toEditMusicPage(activity: Activity, filePath: String?, fileName: String?) {
        // Opens the editor for an existing file with request code 1003. filePath and fileName are
        // passed through as they are, including null.
        AudioEditableActivity.startActivityForEditMusicFile(activity, filePath, fileName, 1003)
    }


    /**
     * 查询是否有位置权限
     */
    private fun hasLocationPermission(context: Activity?): Boolean {
        // True when at least one of fine or coarse location is granted, checked with
        // ContextCompat. A null activity gives false. For example, coarse granted and fine denied
        // returns true.
        context?.let {
            val permissions = mutableListOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
            return permissions.any { permission -> ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED }
        }
        return false
    }

    /**
     * Empty body. It leaves permissionsCall and the other fields as they are, so callbacks still
     * pending stay in the map.
     */
    fun destroy() {

    }
}
