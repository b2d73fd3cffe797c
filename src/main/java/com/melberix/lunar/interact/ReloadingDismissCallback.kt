/*
 * Popup callback that runs the optional lambda when the popup is dismissed, and does nothing if
 * the lambda is null.
 */
package com.melberix.lunar.interact

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ReloadingDismissCallback(private val callback: (() -> Unit)? = null) : SimpleCallback() {
    override fun onDismiss(popupView: BasePopupView?) {
        callback?.invoke()
    }
}
