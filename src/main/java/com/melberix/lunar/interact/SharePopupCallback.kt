/*
 * Fills the share popup as it appears, using the cached user's name and avatar and a QR code built
 * from the lesson's work preview and the fragment's current token.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SharePopupCallback(private val interactFragment: InteractFragment) : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        // A null popup returns early. Missing user data or a missing preview becomes an empty
        // string.
        val view = popupView as BcmSharePopupView? ?: return
        view.updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname ?: "")
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url ?: "")
            .generateQrCode(interactFragment.lessonInfo?.workPreview
                ?: "", interactFragment.curMcToken)
    }
}
