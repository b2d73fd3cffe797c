/*
 * Turns a boolean answer into the next step of a Bluetooth permission request: granted continues
 * through PermissionManager.requestBluetoothPermissionExecute20, and anything else calls back at
 * once with nothing granted.
 */
package com.melberix.toolssdk.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.PermissionBuilder

internal class PermissionManagerRequestBluetoothPermission3(
    private val context: Context,
    private val bluetoothPermission: Array<String>,
    private val callback: (Boolean, List<String>, List<String>, PermissionBuilder) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            PermissionManager.requestBluetoothPermissionExecute20(
                bluetoothPermission,
                context,
                callback
            )
        } else {
            PermissionX.init(context as FragmentActivity)
                .permissions(bluetoothPermission.toList())
                .also {
                    // The callback receives false, an empty granted list, all stored permissions
                    // as denied, and the PermissionX builder, which has not been asked to request.
                    // Context must be a FragmentActivity for the cast above.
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
