/*
 * Popup callback that fills the share popup, once shown, with the cached user's name and avatar
 * and a QR code for the saved work.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ClickShareCallback(private val result: SaveWorkResult) : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        // A null popup ends the call here; the cast expects the share popup type.
        val sharePop = popupView as BcmSharePopupView? ?: return
        // Name and avatar are passed as null when no user info is cached.
        sharePop.showCopyLink()
            .updateUserName(MelbeRixHelper.cachedUserInfo?.fullname)
            .updateUserAvatar(MelbeRixHelper.cachedUserInfo?.avatar_url)
            .generatePyQrCode(result.work_url, result.work_url, result.work_name)
    }

}
