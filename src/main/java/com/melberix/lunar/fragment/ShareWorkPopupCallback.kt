/*
 * When the share popup shows, fills it from the saved work: it shows the copy link option, sets
 * the cached user's name and avatar, and builds a QR code from the work url and name.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ShareWorkPopupCallback(
    private val result: SaveWorkResult,
) : SimpleCallback() {

    override fun onShow(popupView: BasePopupView?) {
        // A null view returns early, and a non-null view of another type throws ClassCastException
        // at this cast.
        val bcmShareView = popupView as BcmSharePopupView? ?: return
        // Each call returns the view, so the setup chains, and missing cached user info passes a
        // null name and avatar.
        bcmShareView
            .showCopyLink()
            .updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
            .generatePyQrCode(result.work_url, result.work_url, result.work_name)
    }

}
