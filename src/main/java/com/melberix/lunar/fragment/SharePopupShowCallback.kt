/*
 * When the share popup is shown, fills it with the copy-link option, the cached user's name and
 * avatar, and a QR code for the saved work.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SharePopupShowCallback(private val result: SaveWorkResult) : SimpleCallback() {
    /**
     * A null popup returns early, but a popup of another type throws on the cast. The cached user
     * info is read twice, so the name and the avatar can each be null.
     */
    override fun onShow(popupView: BasePopupView?) {
        (popupView as BcmSharePopupView? ?: return)
            .showCopyLink()
            .updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
            .generatePyQrCode(result.work_url, result.work_url, result.work_name)
    }
}
