/*
 * Adapts share-popup events to one of two step fragments: a Kids step fragment, or a Nemo step
 * fragment paired with a Context, depending on which secondary constructor built the object.
 * Success and cancel only log, and only in the Nemo case, while failure always shows an error
 * toast. A permission check either resumes the pending share action on that fragment's share view
 * or first asks for permissions. Copying a link puts the Kids fragment's shareUrl on the
 * clipboard.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Context
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R
import pub.devrel.easypermissions.EasyPermissions

/** 封装 BcmShareView回调 (Kids 步骤，或带 context 的 Nemo 步骤) */
internal class BcmShareCallbackImpl private constructor(
    private val fragment: CSKidsFragment?,
    private val ctx: Context?,
    private val nemo: CSNemoFragment?,
) : BcmSharePopupView.BcmShareCallback {
    /**
     * Kids form: ctx and nemo stay null, so every Nemo branch below is skipped.
     */
    constructor(fragment: CSKidsFragment) : this(fragment, null, null)
    constructor(ctx: Context, fragment: CSNemoFragment) : this(null, ctx, fragment)

    override fun onSuccess() {
        if (nemo != null) MLog.d("LunarBcmFragment", "分享成功")
    }
    override fun onFail() {
        string(R.string.bcm_share_failure).toastError()
    }
    override fun onCancel() {
        if (nemo != null) MLog.d("LunarBcmFragment", "取消分享")
    }
    override fun checkPermission(index: Int) {
        if (nemo != null && ctx != null) {
            // The share action continues only when the permissions are held. Otherwise they are
            // requested (request code 103), and the action is not continued here.
            if (PermissionUtils.checkPermission(ctx, nemo.permissions)) {
                nemo.bcmShareView?.continueExecute(index)
            } else {
                EasyPermissions.requestPermissions(nemo, "需要读写权限，请同意授权", 103, *nemo.permissions)
            }
            return
        }
        // Nothing happens once the Kids fragment has no activity.
        if (fragment?.activity == null) return
        fragment.bcmShareView.continueExecute(index, BcmShareCheckPermissionCallback)
    }
    override fun onCopyLink() {
        // In the Nemo form fragment is null, so the interface's default copy behaviour runs
        // instead.
        val fragment = fragment ?: return super.onCopyLink()
        putTextIntoClip(fragment.requireContext(), fragment.shareUrl)
        R.string.copy_link_success.toastSuccess()
    }
}
