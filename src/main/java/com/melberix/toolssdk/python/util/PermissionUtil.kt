/*
 * Same grant check as PermissionX.isGranted: false for a null context, otherwise true only when
 * the system reports PERMISSION_GRANTED.
 */
package com.melberix.toolssdk.python.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {
    fun isPermissionValid(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
