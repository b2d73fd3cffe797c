/*
 * Single-method hook that lets the host check or request the given permission type and then invoke
 * callback.
 */
package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.entity.PermissionType

fun interface OnPermissionInterceptorListener {

    /**
     * 权限拦截器，自行判断是否具备该权限，如果不具备，自行申请
     */
    fun onPermissionInterceptor(permissionType: PermissionType, callback: () -> Unit)

}
