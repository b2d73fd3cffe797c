/*
 * Fills in the share popup when it appears, using the saved work's URL and name plus the cached
 * user's name and avatar.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

internal class ShareCallback(private val result: SaveWorkResult) : SimpleCallback() {

    override fun onShow(popupView: BasePopupView?) {
        // A null popupView ends the call before anything is filled in.
        val sharePopup = popupView as BcmSharePopupView? ?: return
        sharePopup.showCopyLink()
            .updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
            .generatePyQrCode(result.work_url, result.work_url, result.work_name)
    }
}
