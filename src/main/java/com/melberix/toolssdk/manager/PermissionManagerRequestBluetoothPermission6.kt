/*
 * Continues a Bluetooth permission request from a boolean answer, forwarding to
 * PermissionManager.requestBluetoothPermissionExecute25 on true.
 */
package com.melberix.toolssdk.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.PermissionBuilder

internal class PermissionManagerRequestBluetoothPermission6(
    private val context: Context,
    private val bluetoothPermission: Array<String>,
    private val callback: (Boolean, List<String>, List<String>, PermissionBuilder) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            PermissionManager.requestBluetoothPermissionExecute25(
                context,
                callback,
                bluetoothPermission
            )
        } else {
            // On false, builds a PermissionX builder for the stored permissions without requesting
            // them, then calls back with false, an empty granted list and the stored permissions
            // as the denied list. For example, two stored permissions arrive as a two-item denied
            // list.
            PermissionX.init(context as FragmentActivity)
                .permissions(bluetoothPermission.toList())
                .also {
                    callback.invoke(
                        false,
                        emptyList(),
                        bluetoothPermission.toList(),
                        it
                    )
                }
        }
    }
}
