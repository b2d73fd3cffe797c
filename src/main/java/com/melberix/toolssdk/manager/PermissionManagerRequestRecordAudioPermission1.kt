/*
 * Continues a record-audio permission request after a boolean answer. On true it forwards
 * permission, context, callback and settings-dialog choice to
 * PermissionManager.requestRecordAudioPermissionExecute8, and otherwise it calls callback with
 * false.
 */
package com.melberix.toolssdk.manager

import android.content.Context

internal class PermissionManagerRequestRecordAudioPermission1(
    private val callback: (Boolean) -> Unit,
    private val currentPermission: String,
    private val context: Context,
    private val withoutSettingDialog: Boolean
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            PermissionManager.requestRecordAudioPermissionExecute8(
                currentPermission,
                context,
                callback,
                withoutSettingDialog
            )
        } else {
            callback.invoke(false)
        }
    }
}
