/*
 * Popup callback that, when the share popup appears, fills it with the cached user's name and
 * avatar. It then generates a QR code from the lesson's work preview, or an empty string if that
 * is absent, together with the current token.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SharePopupCallback(
    private val fragment: CSNemoFragment
) : SimpleCallback() {
    override fun onShow(view: BasePopupView?) {
        // A null view returns early.
        val bcmSharePopupView = view as BcmSharePopupView? ?: return
        bcmSharePopupView.updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
            .generateQrCode(fragment.mLessonInfo?.workPreview ?: "", fragment.curMcToken)
    }
}
