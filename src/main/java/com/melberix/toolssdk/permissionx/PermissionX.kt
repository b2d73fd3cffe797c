/*
 * Entry point that binds a FragmentActivity to a PermissionMediator. The mediator turns a
 * permission list into a PermissionBuilder, and isGranted is the grant check that the builder
 * relies on.
 */
package com.melberix.toolssdk.permissionx

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.request.PermissionBuilder

/**
 * 运行时权限请求: PermissionX.init(activity).permissions(list).onForwardToSettings{..}.request{..}
 */
object PermissionX {
    fun init(activity: FragmentActivity): PermissionMediator = PermissionMediator(activity)

    /**
     * False for a null context; otherwise it compares the system's check with PERMISSION_GRANTED.
     */
    fun isGranted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    class PermissionMediator(private val activity: FragmentActivity) {
        fun permissions(permissions: List<String>): PermissionBuilder = PermissionBuilder(activity, permissions)

        /**
         * Behaves the same as the list overload; the varargs are copied into a List.
         */
        fun permissions(vararg permissions: String): PermissionBuilder = PermissionBuilder(activity, permissions.toList())
    }
}
