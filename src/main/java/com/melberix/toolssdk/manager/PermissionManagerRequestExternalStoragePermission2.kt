/*
 * Continues an external storage permission request after a boolean answer: true forwards context,
 * permission list, callback and ToolsWebView to
 * PermissionManager.requestExternalStoragePermissionExecute, and false calls callback with false
 * so no request is made.
 */
package com.melberix.toolssdk.manager

import android.content.Context
import com.melberix.toolssdk.view.ToolsWebView

internal class PermissionManagerRequestExternalStoragePermission2(
    private val callback: (Boolean) -> Unit,
    private val context: Context,
    private val array: List<String>,
    private val toolsWebView: ToolsWebView
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            PermissionManager.requestExternalStoragePermissionExecute(
                context,
                array,
                callback,
                toolsWebView
            )
        } else {
            callback(false)
        }
    }

}
