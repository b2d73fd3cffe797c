/*
 * Handles the share popup's outcomes for an InteractFragment. Success and cancel are only logged,
 * and failure shows an error toast. The permission check either lets the fragment's share view
 * continue with the given edit value or asks the user for the fragment's permissions.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R
import pub.devrel.easypermissions.EasyPermissions

class BcmShareCallbackImpl(private val fragment: InteractFragment) : BcmSharePopupView.BcmShareCallback {
    override fun onSuccess() {
        MLog.d(fragment.TAG, "分享成功")
    }

    override fun checkPermission(edit: Int) {
        if (PermissionUtils.checkPermission(fragment.context, fragment.permissions)) {
            fragment.bcmShareView.continueExecute(edit)
        } else {
            // Request code 103 tags this request. The edit value is not passed on, so nothing here
            // resumes the share after the user answers.
            EasyPermissions.requestPermissions(fragment, "需要读写权限，请同意授权", 103, *fragment.permissions)
        }
    }

    override fun onCancel() {
        MLog.d(fragment.TAG, "取消分享")
    }

    override fun onFail() {
        toastError(string(R.string.bcm_share_failure))
    }

}
