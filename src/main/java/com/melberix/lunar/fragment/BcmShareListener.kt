/*
 * Handles share popup events for a PythonFragment. A share type first needs file permission, which
 * goes to BcmSharePermissionCallback and resumes the popup once granted. Cancel and success are
 * only logged, failure sends a stat and shows an error toast, and copy link goes back to the
 * owner.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R

class BcmShareListener(
    private val owner: PythonFragment,
) : BcmSharePopupView.BcmShareCallback {
    override fun checkPermission(type: Int) {
        // Nothing happens when the fragment has no activity, so there is no permission prompt and
        // no share.
        owner.activity?.let {
            RequestPermissionHelper.checkPermission(
                it,
                "需要读写文件权限",
                "分享图片需要文件读写权限哦",
                owner.permissions,
                callback = BcmSharePermissionCallback(owner, type),
            )
        }
    }

    override fun onCancel() {
        MLog.d("NemoBlankTime", "取消分享")
    }

    override fun onSuccess() {
        MLog.d("NemoBlankTime", "分享成功")
    }

    override fun onFail() {
        CmHelper.sendPyClassShare(owner.context, "failure")
        toastError(string(R.string.bcm_share_failure))
    }

    override fun onCopyLink() {
        owner.doCopyLink()
    }
}
