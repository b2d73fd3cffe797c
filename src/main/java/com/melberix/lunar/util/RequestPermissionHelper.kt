package com.melberix.lunar.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.pop.showTitleContentAndTwoBtnPop
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Permission requests whose state persists in SPUtil, keyed by permission name and by dialog
 * title.
 */
object RequestPermissionHelper {
    /**
     * Display names of permissions, shown in the dialog that asks the user to enable them in Settings.
     */
    private val permissionsMap: HashMap<String, String> = run {
        var map = hashMapOf(
            Manifest.permission.CAMERA to "相机",
            Manifest.permission.RECORD_AUDIO to "录音",
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储",
            Manifest.permission.READ_EXTERNAL_STORAGE to "存储"
        )
        // READ_MEDIA_IMAGES is only added when isAtLeastT() holds.
        if (isAtLeastT()) {
            map[Manifest.permission.READ_MEDIA_IMAGES] = "图片"
        }
        map
    }

    /**
     * Check permissions.
     * Permissions the user has not cancelled before are explained in a dialog first and then requested;
     * permissions the user cancelled before are only checked, and if missing the user is sent to the
     * app settings. The result is passed to [callback].
     *
     * @param activity          Used to open Settings and check permissions; must be a FragmentActivity
     *                          when permissions have to be requested.
     * @param title             dialog title, also used as the key of the stored request state
     * @param content           dialog content
     * @param permissions       Name of the permissions you want to check.
     * @param ignoreToSetting   when true, the callback gets false right after opening Settings
     * @param showNavigationBar whether the settings dialog shows the navigation bar
     * @param callback          callback
     */
    @SuppressLint("CheckResult")
    fun checkPermission(
        activity: Context,
        title: String,
        content: String,
        permissions: Array<String>,
        ignoreToSetting: Boolean = true,
        showNavigationBar: Boolean = true,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        runCatching {
            // A stored true under a permission name means the user tapped cancel in an earlier
            // explanation dialog. Those permissions are never requested again through the system
            // dialog. They are only checked, and if missing the user is sent to Settings.
            val hasNotCancelPermissions = permissions.filter { !SPUtil.getInstance().getBoolean(it) }
            val hasCancelPermissions = permissions.filter { SPUtil.getInstance().getBoolean(it) }

            if (hasNotCancelPermissions.isEmpty()) {
                if (PermissionUtils.checkPermission(activity, hasCancelPermissions.toTypedArray())) {
                    callback?.invoke(true)
                } else {
                    popNoRequestPermissionDialog(
                        activity,
                        hasCancelPermissions.filter {
                            // Only the cancelled permissions that are still missing are listed,
                            // unlike the other Settings dialog calls.
                            !PermissionUtils.checkPermission(activity, arrayOf(it))
                        }.toTypedArray(),
                        ignoreToSetting,
                        showNavigationBar,
                        callback
                    )
                }
            } else {
                if (PermissionUtils.checkPermission(activity, hasNotCancelPermissions.toTypedArray())) {
                    if (hasCancelPermissions.isNotEmpty()) {
                        if (PermissionUtils.checkPermission(activity, hasCancelPermissions.toTypedArray())) {
                            callback?.invoke(true)
                        } else {
                            popNoRequestPermissionDialog(
                                activity,
                                hasCancelPermissions.toTypedArray(),
                                ignoreToSetting,
                                showNavigationBar,
                                callback
                            )
                        }
                    } else {
                        callback?.invoke(true)
                    }
                } else {
                    showTitleContentAndTwoBtnPop(
                        activity,
                        title,
                        content,
                        string(R.string.cancel),
                        string(R.string.photo_open),
                        leftClick = {
                            SPUtil.getInstance()
                                .put(title, false)
                            permissions.forEach {
                                // Cancel marks every permission in the call as cancelled,
                                // including ones already granted or cancelled before, so later
                                // calls skip the explanation dialog for all of them.
                                SPUtil.getInstance().put(
                                    it,
                                    true
                                )
                            }
                            callback?.invoke(false)
                        },
                        rightClick = {

                            RxPermissions(activity as FragmentActivity).requestEachCombined(
                                *hasNotCancelPermissions.toTypedArray()
                            ).subscribe { permission ->

                                if (permission.granted) {
                                    // Permissions cancelled earlier are not requested at runtime.
                                    // After a grant, the Settings dialog is shown for them
                                    // instead when any of them is still missing.
                                    if (hasCancelPermissions.isNotEmpty() &&
                                        !PermissionUtils.checkPermission(activity, hasCancelPermissions.toTypedArray())
                                    ) {
                                        popNoRequestPermissionDialog(
                                            activity,
                                            hasCancelPermissions.toTypedArray(),
                                            ignoreToSetting,
                                            showNavigationBar,
                                            callback
                                        )
                                    } else {
                                        callback?.invoke(true)
                                    }
                                    return@subscribe
                                }
                                // A rationale flag means the request was denied without "don't ask
                                // again", so this only reports false and stores nothing.
                                if (permission.shouldShowRequestPermissionRationale) {
                                    callback?.invoke(false)
                                    return@subscribe
                                }
                                // The first permanent denial only records the state; later ones point to Settings
                                if (SPUtil.getInstance()
                                        .getInt(title, 1) == 1
                                ) {
                                    // The counter is stored under the title, so dialogs that share
                                    // a title share one count. With the default of 1, the first
                                    // permanent denial moves it to 2 and reports false. Only later
                                    // permanent denials reach the Settings dialog.
                                    SPUtil.getInstance()
                                        .put(title, 2)
                                    callback?.invoke(false)
                                    return@subscribe
                                }
                                popNoRequestPermissionDialog(
                                    activity,
                                    hasNotCancelPermissions.toTypedArray(),
                                    ignoreToSetting,
                                    showNavigationBar,
                                    callback
                                )
                            }
                        },
                        true, false, false, false
                    )
                }
            }
        }.onFailure {
            // A failure is only logged, and the callback is not invoked.
            MLog.d("RequestPermissionHelper", "授权异常..")
        }

    }

    /**
     * Shows a dialog that points to the app's Settings page. The names of the missing permissions
     * are joined with commas, and "对应" is used when none of them has a display name.
     */
    fun popNoRequestPermissionDialog(
        context: Context,
        permissions: Array<String>,
        ignoreToSetting: Boolean,
        showNavigationBar: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        var permissionLists = ""

        permissions.forEach {
            // A permission missing from the map becomes the text "null", which the next line
            // drops. The contains check stops both storage permissions from adding "存储" twice.
            val permissionName = permissionsMap[it].toString()
            if (!permissionLists.contains(permissionName) && permissionName != "null") {
                if (permissionName.isNotEmpty()) {
                    permissionLists += "$permissionName,"
                }
            }
        }
        try {
            if (permissionLists.contains(",")) {
                // This drops the trailing comma, so "相机,存储," becomes "相机,存储".
                permissionLists = permissionLists.substring(0, permissionLists.length - 1)
            }
        } catch (e: Exception) {
        }
        showTitleContentAndTwoBtnPop(
            context,
            "权限设置",
            "请到设置中手动开启${if (permissionLists.toString() == "") "对应" else permissionLists}权限",
            "取消",
            "去设置",
            leftClick = {
                callback?.invoke(false)
            },
            rightClick = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                runCatching { context.startActivity(intent) }
                if (ignoreToSetting) {
                    // When ignoreToSetting is false, tapping "去设置" never invokes the callback.
                    callback?.invoke(false)
                }
            }, autoDismiss = true,
            dismissOnBackPressed = true,
            hasNavigationBar = showNavigationBar
        )
    }


}
