/*
 * Runs the pending permission request at most once per recorded permission. It proceeds only when
 * PermissionManager still names this permission and no request is flagged. It then claims the
 * request and asks PermissionX for every key in permissionsCall. Results go to
 * handlePermissionResult. Unless withoutSettingDialog is set, each entry PermissionX forwards to
 * settings first gets its own dialog.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.melberix.toolssdk.permissionx.PermissionX

/**
 * 录音权限的回调
 */
internal fun executeRecordAudioPermission1(
    currentPermission: String,
    withoutSettingDialog: Boolean,
    context: Context
) {
    // A call for a permission other than the recorded one, or a repeat while a request is already
    // flagged, returns without any effect.
    if (PermissionManager.lastPermission != currentPermission || PermissionManager.requested) {
        return
    }
    // Setting the flag and clearing lastPermission before the request starts makes any later call
    // with the same permission fail the guard above.
    PermissionManager.requested = true
    PermissionManager.lastPermission = ""
    // The boolean passed to handlePermissionResult is false on this branch and true on the
    // settings-dialog branch.
    if (withoutSettingDialog) {
        // This requests all keys of permissionsCall, not only currentPermission. The context must
        // be a FragmentActivity, or the cast throws ClassCastException.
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
                    // One dialog is shown per denied permission, and all of them share the same
                    // forward scope.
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
