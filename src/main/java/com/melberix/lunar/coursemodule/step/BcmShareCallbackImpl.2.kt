package com.melberix.lunar.coursemodule.step

import android.content.Context
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R
import pub.devrel.easypermissions.EasyPermissions

class BcmShareCallbackImpl(
    private val ctx: Context,
    private val fragment: CSNemoFragment) : BcmSharePopupView.BcmShareCallback {

    override fun onCopyLink() {
        super.onCopyLink()
    }

    /**
     * The share action continues only when the permissions are held. Otherwise they are requested,
     * and the action is not continued here.
     */
    override fun checkPermission(executeType: Int) {
        if (PermissionUtils.checkPermission(ctx, fragment.permissions)) {
            fragment.bcmShareView?.continueExecute(executeType)
        } else {
            // 103 is the request code, and the permission result for this request comes back with
            // it.
            EasyPermissions.requestPermissions(
                fragment,
                "需要读写权限，请同意授权",
                103,
                *fragment.permissions
            )
        }
    }

    override fun onSuccess() {
        MLog.d("LunarBcmFragment", "分享成功")
    }

    override fun onFail() {
        toastError(string(R.string.bcm_share_failure))
    }

    override fun onCancel() {
        MLog.d("LunarBcmFragment", "取消分享")
    }
}
