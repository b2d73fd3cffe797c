/*
 * Ignores the permission-check result passed when a Kids share resumes.
 */
package com.melberix.lunar.coursemodule.step

/** 分享权限检查回调 */
internal object BcmShareCheckPermissionCallback : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        // no-op
    }
}
