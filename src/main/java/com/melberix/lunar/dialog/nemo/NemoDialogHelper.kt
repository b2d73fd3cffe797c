/*
 * Opens the work-style picker and hands the chosen orientation constant, with the context, to
 * BcmHelperV2.create.
 */
package com.melberix.lunar.dialog.nemo

import android.content.Context
import com.melberix.lunar.util.BcmHelperV2
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

object NemoDialogHelper {
    
    fun showNemoWorkStyleDialog(context: Context) {
        // Back press, outside taps and auto dismiss are all off, so only the popup's own buttons
        // can close it.
        XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(NemoWorkStylePop(context) {
                    BcmHelperV2.create(context, it)
                })
                .show()
    }
}
