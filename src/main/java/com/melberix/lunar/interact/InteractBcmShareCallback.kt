/*
 * Handles the share popup's outcomes for InteractFragment. Success and cancel are only logged,
 * failure shows an error toast, and each deferred share step is resumed or paused depending on the
 * fragment's permissions.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R
import pub.devrel.easypermissions.EasyPermissions

class InteractBcmShareCallback constructor(private val interactFragment: InteractFragment) : BcmSharePopupView.BcmShareCallback {


    override fun onSuccess() {
        MLog.d(interactFragment.TAG, "分享成功")

    }

    override fun checkPermission(executeNum: Int) {
        // If the permissions are held, the same executeNum goes back to continueExecute. Otherwise
        // EasyPermissions asks, with the fragment as host and request code 103, and the step is
        // not resumed here.
        if (PermissionUtils.checkPermission(interactFragment.context, interactFragment.permissions)) {
            //已经有权限执行相关操作
            interactFragment.bcmShareView.continueExecute(executeNum)
        } else {
            //请求权限
            EasyPermissions.requestPermissions(interactFragment, "需要读写权限，请同意授权", 103, *(interactFragment.permissions))
        }
    }

    override fun onCancel() {
        MLog.d(interactFragment.TAG, "取消分享")

    }

    override fun onFail() {
        toastError(string(R.string.bcm_share_failure))

    }
}
