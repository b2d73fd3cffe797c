/*
 * Two-method callback for the granted or denied outcome of a permission request.
 */
package com.melberix.lunar.activity

/** 权限申请结果 */
interface IPermissionRequest {
    fun permissionSuccess()
    fun permissionFailed()
}
