/*
 * Hands out a new EyeProtectPermissionHelper on each call, so callers never share a helper
 * instance.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.util.EyeProtectPermissionHelper

/**
 * 创建护眼权限检查工具类实例
 */
object EpPermissionHelperFactory : () -> EyeProtectPermissionHelper {

    override fun invoke(): EyeProtectPermissionHelper {
        return EyeProtectPermissionHelper()
    }

}
