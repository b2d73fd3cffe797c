/*
 * Before the load-error popup appears, shows its history option only when the fragment's work id
 * is non-null, non-empty and not "0".
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPopExtra
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class LoadErrorBcmPopupCallback(private val fragment: CSNemoFragment) : SimpleCallback() {
    override fun beforeShow(popupView: BasePopupView?) {
        if (popupView is FullScreenLoadErrorPopExtra) {
            val preWorkId = fragment.workId
            // For example, a workId of "0" hides the history entry and "123" shows it.
            popupView.setHistoryVisibility(!preWorkId.isNullOrEmpty() && preWorkId != "0")
        }
    }

}
