/*
 * Launches a single PermissionX request covering every key of PermissionManager.permissionsCall.
 * Shared state guards it, so it fires only for the permission recorded in
 * PermissionManager.lastPermission and only while PermissionManager.requested is false. Results go
 * to PermissionManager.handlePermissionResult.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX

internal fun requestCameraPermissionExecute1_1(
    currentPermission: String,
    withoutSettingDialog: Boolean,
    context: Context
) {
    if (PermissionManager.lastPermission == currentPermission && PermissionManager.requested == false) {
        // The flag is set and lastPermission is cleared before requesting, so later calls fail the
        // check above while requested remains true.
        PermissionManager.requested = true
        PermissionManager.lastPermission = ""
        // When withoutSettingDialog is true, the settings dialogs are skipped and false is passed
        // to handlePermissionResult; otherwise true is passed.
        if (withoutSettingDialog) {
            PermissionX.init(context as FragmentActivity)
                .permissions(PermissionManager.permissionsCall.keys.toList())
                .request({ _, grantedList, deniedList ->
                    PermissionManager.handlePermissionResult(
                        context as Activity,
                        grantedList,
                        deniedList,
                        false
                    )
                })
        } else {
            // Each forwarded permission gets its own settings dialog, so two denied permissions
            // open two dialogs that share one scope.
            PermissionX.init(context as FragmentActivity)
                .permissions(PermissionManager.permissionsCall.keys.toList())
                .onForwardToSettings { scope, deniedList ->
                    deniedList.forEach {
                        // 显示引导用户手动开启权限的弹窗
                        PermissionManager.showDeniedSettingsDialog(context as Activity, it, scope)
                    }
                }
                .request { _, grantedList, deniedList ->
                    // 处理授予和拒绝的权限
                    PermissionManager.handlePermissionResult(
                        context as Activity,
                        grantedList,
                        deniedList,
                        true
                    )
                }
        }
    }
}
