/*
 * Runs the optional callback when the popup is dismissed, so follow-up work waits until the
 * reloading view closes.
 */
package com.melberix.lunar.interact

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ReloadingPopupCallback(private val callback: (() -> Unit)?) : SimpleCallback() {
    override fun onDismiss(popupView: BasePopupView?) {
        callback?.invoke()
    }
}
