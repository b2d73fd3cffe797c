/*
 * On a true answer, hands context, permission list and callback to
 * PermissionManager.requestExternalStoragePermissionExecute7; on false, reports false to the
 * callback and stops.
 */
package com.melberix.toolssdk.manager

import android.content.Context

internal class PermissionManagerRequestExternalStoragePermission4(
    private val callback: (Boolean) -> Unit,
    private val context: Context,
    private val array: List<String>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {

        if (it) {
            PermissionManager.requestExternalStoragePermissionExecute7(context, array, callback)
        } else {
            callback(false)
        }

    }

}
