/*
 * Adapts a CallbackInfo holder of optional lambdas to XPopupCallback, so a caller supplies only
 * the popup events it needs. Each override passes the view, plus any extra event data, to the
 * matching lambda when one is set, and otherwise does nothing.
 */
package cn.melberix.cv.popup.impl

import android.view.View
import cn.melberix.cv.popup.bean.CallbackInfo
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.interfaces.XPopupCallback

class PopupCallbackImpl(
    private val callbackInfo: CallbackInfo
) : XPopupCallback {

    override fun onCreated(view: BasePopupView) {
        callbackInfo.onCreatedCallback?.invoke(view)
    }

    override fun beforeShow(view: BasePopupView) {
        callbackInfo.beforeShowCallback?.invoke(view)
    }

    override fun onShow(view: BasePopupView) {
        callbackInfo.onShowCallback?.invoke(view)
    }

    override fun onDismiss(view: BasePopupView) {
        callbackInfo.onDismissCallback?.invoke(view)
    }

    override fun beforeDismiss(view: BasePopupView) {
        callbackInfo.beforeDismissCallback?.invoke(view)
    }

    override fun onBackPressed(view: BasePopupView): Boolean {
        // With no back-press lambda set, this returns false, the same result as a lambda that
        // returns false.
        return callbackInfo.onBackPressedCallback?.invoke(view) ?: false
    }

    override fun onKeyBoardStateChanged(view: BasePopupView, state: Int) {
        callbackInfo.onKeyBoardStateChangedCallback?.invoke(view, state)
    }

    override fun onDrag(view: BasePopupView, value: Int, percent: Float, upOrLeft: Boolean) {
        callbackInfo.onDragCallback?.invoke(view, value, percent, upOrLeft)
    }

    override fun onClickOutside(view: BasePopupView) {
        callbackInfo.onClickOutsideCallback?.invoke(view)
    }
}
