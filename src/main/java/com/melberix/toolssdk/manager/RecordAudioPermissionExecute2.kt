/*
 * Claims and runs the pending permission request when PermissionManager still records this
 * permission and no request is flagged. It requests every permissionsCall key through PermissionX
 * and hands the granted and denied lists to handlePermissionResult. When withoutSettingDialog is
 * false, each entry PermissionX forwards to settings first gets a settings dialog.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.melberix.toolssdk.permissionx.PermissionX

/**
 * 录音权限的回调
 */
internal fun executeRecordAudioPermission2(
    currentPermission: String,
    withoutSettingDialog: Boolean,
    context: Context
) {
    // A mismatch with lastPermission, or an already flagged request, ends the call with nothing
    // requested.
    if (PermissionManager.lastPermission != currentPermission || PermissionManager.requested) {
        return
    }
    // Flagging the request and emptying lastPermission before requesting blocks a duplicate call
    // for the same permission.
    PermissionManager.requested = true
    PermissionManager.lastPermission = ""
    // The final argument to handlePermissionResult records which branch ran: false here, and true
    // when settings dialogs are enabled.
    if (withoutSettingDialog) {
        // All keys in permissionsCall are requested together. The context must be a
        // FragmentActivity, or the cast throws.
        PermissionX.init(context as FragmentActivity)
            .permissions(PermissionManager.permissionsCall.keys.toList())
            .request { _, grantedList, deniedList ->
                PermissionManager.handlePermissionResult(
                    context as Activity,
                    grantedList,
                    deniedList,
                    false
                )
            }
    } else {
        PermissionX.init(context as FragmentActivity)
            .permissions(PermissionManager.permissionsCall.keys.toList())
            .onForwardToSettings { scope, deniedList ->
                deniedList.forEach {
                    // Each denied permission gets its own dialog, and all of them receive the same
                    // scope.
                    PermissionManager.showDeniedSettingsDialog(
                        context as Activity,
                        it,
                        scope
                    )
                }
            }
            .request { _, grantedList, deniedList ->
                PermissionManager.handlePermissionResult(
                    context as Activity,
                    grantedList,
                    deniedList,
                    true
                )
            }
    }
}
