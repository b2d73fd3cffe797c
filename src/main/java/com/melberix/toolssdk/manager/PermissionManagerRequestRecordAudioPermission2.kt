/*
 * Maps a boolean answer onto the record-audio flow: true continues through
 * PermissionManager.requestRecordAudioPermissionExecute9 with all four stored values, while false
 * finishes immediately by passing false to the callback.
 */
package com.melberix.toolssdk.manager

import android.content.Context

internal class PermissionManagerRequestRecordAudioPermission2(
    private val callback: (Boolean) -> Unit,
    private val currentPermission: String,
    private val context: Context,
    private val withoutSettingDialog: Boolean
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            PermissionManager.requestRecordAudioPermissionExecute9(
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
