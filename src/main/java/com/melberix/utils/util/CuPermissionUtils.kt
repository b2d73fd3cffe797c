/*
 * Forwards the permission-granted check to utilcode's PermissionUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.PermissionUtils

object CuPermissionUtils {
    fun isGranted(vararg permissions: String) = PermissionUtils.isGranted(*permissions)
}
