package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R

/** 封装 BcmShareView回调 */
internal class BcmShareCallbackImpl(private val fragment: CSKidsFragment) : BcmSharePopupView.BcmShareCallback {
    override fun onSuccess() {
        // no-op
    }

    override fun onFail() {
        string(R.string.bcm_share_failure).toastError()
    }

    override fun onCancel() {
        // no-op
    }

    override fun checkPermission(index: Int) {
        // Return early when the fragment is no longer attached to an activity.
        if (fragment.activity == null) return
        fragment.bcmShareView.continueExecute(index, BcmShareCheckPermissionCallback)
    }

    override fun onCopyLink() {
        // requireContext throws if detached; copies whatever URL was last stored on the fragment,
        // such as by ShareUrlCallback.
        fragment.requireContext().putTextIntoClip(fragment.shareUrl)
        R.string.copy_link_success.toastSuccess()
    }
}
