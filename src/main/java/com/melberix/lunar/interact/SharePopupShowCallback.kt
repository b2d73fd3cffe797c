/*
 * Fills the share popup once it is shown with the cached user name, the avatar and a QR code built
 * from the lesson's work preview and the fragment's current token.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SharePopupShowCallback(private val interactFragment: InteractFragment) : SimpleCallback() {
    override fun onShow(baseBasePopupView: BasePopupView?) {
        // A null popup returns early. A popup of another type makes the cast throw.
        val bcmSharePopupView = baseBasePopupView as BcmSharePopupView? ?: return
        // Plain let runs even when the value is null, so a missing field is passed on as an empty
        // string. Each update's return value becomes the receiver of the next step.
        MelbeRixHelper.getCachedUserInfo()?.fullname.let{bcmSharePopupView.updateUserName(it?:"")}
            .let{
                MelbeRixHelper.getCachedUserInfo()?.avatar_url.let{avatar->it.updateUserAvatar(avatar?:"")}
                    .let{
                        interactFragment.lessonInfo?.workPreview.let{workPreview->
                            it.generateQrCode(workPreview ?: "",interactFragment.curMcToken)}}}

    }
}
