/*
 * Shows the go-to-settings dialog for a PermissionBuilder and sends both buttons back to it, so
 * either choice ends in builder.finish.
 */
package com.melberix.toolssdk.permissionx.request

import android.app.AlertDialog

/**
 * 权限被永久拒绝后, 引导用户去设置页
 */
class ForwardScope internal constructor(private val builder: PermissionBuilder) {
    fun showForwardToSettingsDialog(
        permissions: List<String>,
        title: String?,
        message: String,
        positiveText: String,
        negativeText: String?
    ) {
        // The dialog is not cancelable, so with a null negativeText the settings button is the
        // only way out. finish then reads the grant state again.
        AlertDialog.Builder(builder.activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText) { _, _ -> builder.forwardToSettings { builder.finish() } }
            .apply { negativeText?.let { setNegativeButton(it) { _, _ -> builder.finish() } } }
            .show()
    }
}
