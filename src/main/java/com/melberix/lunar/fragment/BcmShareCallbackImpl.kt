/*
 * Connects the share popup's callbacks to the Python fragment. A share runs only after the
 * fragment's file permission check passes. Its outcome is reported through CmHelper as "success"
 * or "failure". A failure reported through onFail also shows an error toast. Cancel and success
 * only write a log line, and copy-link is handed to the fragment.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R

class BcmShareCallbackImpl(private val fragment: PythonFragment) : BcmSharePopupView.BcmShareCallback {
    override fun checkPermission(target: Int) {
        // Running inside fragment.run makes permissions, bcmShareView and requireContext resolve
        // on the fragment.
        fragment.run {
            // When the fragment has no activity, nothing happens and no event is sent.
            activity?.let {
                RequestPermissionHelper.checkPermission(it, "需要读写文件权限", "分享图片需要文件读写权限哦",
                    permissions
                ) { result ->
                    if (result) {
                        val success = "success"
                        val failure = "failure"
                        // Sharing continues only when permission is granted. A denial, or a null
                        // bcmShareView, ends silently.
                        bcmShareView?.continueExecute(target) { shared ->
                            if (shared) {
                                CmHelper.sendPyClassShare(requireContext(), success)
                            } else {
                                CmHelper.sendPyClassShare(requireContext(), failure)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCancel() {
        MLog.d("NemoBlankTime", "取消分享")
    }

    override fun onSuccess() {
        MLog.d("NemoBlankTime", "分享成功")
    }

    override fun onFail() {
        // fragment.context is passed as it is, so it is null if the fragment is detached.
        CmHelper.sendPyClassShare(fragment.context, "failure")
        string(R.string.bcm_share_failure).toastError()
    }

    override fun onCopyLink() {
        fragment.doCopyLink()
    }
}
