/*
 * Acts as a yes/no continuation for a Bluetooth permission flow. True moves on to
 * PermissionManager.requestBluetoothPermissionExecute20 with the stored permissions, context and
 * callback. False ends the flow at once by reporting every stored permission as denied.
 */
package com.melberix.toolssdk.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.PermissionBuilder

internal class PermissionManagerRequestBluetoothPermission2(
    private val context: Context,
    private val bluetoothPermission: Array<String>,
    private val callback: (Boolean, List<String>, List<String>, PermissionBuilder) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            PermissionManager.requestBluetoothPermissionExecute20(bluetoothPermission, context, callback)
        } else {
            // Requires context to be a FragmentActivity. The builder is configured but never asked
            // to request.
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
