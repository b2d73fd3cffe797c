/*
 * Decides how a Bluetooth permission request continues after a boolean answer. True passes
 * context, callback and permissions to PermissionManager.requestBluetoothPermissionExecute25, in
 * that argument order, and false reports failure straight away.
 */
package com.melberix.toolssdk.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.PermissionBuilder

internal class PermissionManagerRequestBluetoothPermission5(
    private val context: Context,
    private val bluetoothPermission: Array<String>,
    private val callback: (Boolean, List<String>, List<String>, PermissionBuilder) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            PermissionManager.requestBluetoothPermissionExecute25(
                context,
                callback,
                bluetoothPermission
            )
        } else {
            // No system prompt is started here. The builder is only set up and handed to the
            // callback with every stored permission listed as denied, and the cast needs a
            // FragmentActivity.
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
