/*
 * Shows KidsQrcodePop through XPopup with workId and title passed unchanged. Back closes it but a
 * touch outside does not, so the user leaves through back or one of its buttons.
 */
package com.melberix.lunar.util.kids

import android.content.Context
import com.lxj.xpopup.XPopup

object KidsScanDialogUtils {

    fun showKidsDialog(context: Context, workId: String?, title: String?) {
        XPopup.Builder(context)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asCustom(
                KidsQrcodePop(
                    context,
                    workId,
                    title
                )
            )
            .show()
    }
}
