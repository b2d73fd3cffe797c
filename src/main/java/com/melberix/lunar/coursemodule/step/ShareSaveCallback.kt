/*
 * When the share popup appears, it fills in the cached user's name and avatar and starts
 * generating the QR code for the saved work. ShareUrlCallback then stores the share URL on the
 * fragment.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

/** 分享弹窗显示时填入用户信息并生成二维码 */
internal class ShareSaveCallback(
    private val result: SaveResult,
    private val fragment: CSKidsFragment,
) : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        // A null popup ends here, and a popup of another type fails the cast.
        val bcmSharePopupView = popupView as BcmSharePopupView? ?: return
        bcmSharePopupView.updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
            .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
            .generateKidsQrCode(result.url.toString(), result.cover, result.workName, ShareUrlCallback(fragment))
    }
}
