/*
 * Requests, in one PermissionX call, all permissions held as keys of
 * PermissionManager.permissionsCall, not just currentPermission. It runs only when
 * currentPermission equals PermissionManager.lastPermission and PermissionManager.requested is
 * false, and hands the granted and denied lists to PermissionManager.handlePermissionResult.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX

internal fun requestCameraPermissionExecute2_1(
    currentPermission: String,
    withoutSettingDialog: Boolean,
    context: Context
) {
    // If either shared value does not match, the call does nothing.
    if (PermissionManager.lastPermission == currentPermission && PermissionManager.requested == false) {
        // Marking the request before it starts keeps repeat calls out while requested stays true.
        PermissionManager.requested = true
        PermissionManager.lastPermission = ""
        if (withoutSettingDialog) {
            PermissionX.init(context as FragmentActivity)
                .permissions(PermissionManager.permissionsCall.keys.toList())
                .request({ isAllGranted, grantedList, deniedList ->
                    PermissionManager.handlePermissionResult(
                        context as Activity,
                        grantedList,
                        deniedList,
                        false
                    )
                })
        } else {
            // This path adds a forward-to-settings handler that shows a dialog for each denied
            // permission and passes true to handlePermissionResult. Context must be both a
            // FragmentActivity and an Activity.
            PermissionX.init(context as FragmentActivity)
                .permissions(PermissionManager.permissionsCall.keys.toList())
                .onForwardToSettings { scope, deniedList ->
                    deniedList.forEach {
                        // 显示引导用户手动开启权限的弹窗
                        PermissionManager.showDeniedSettingsDialog(context as Activity, it, scope)
                    }
                }
                .request { isAllGranted, grantedList, deniedList ->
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
