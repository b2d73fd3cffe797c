package cn.melberix.cv.popup.interfaces

import cn.melberix.cv.popup.core.BasePopupView

/**
 * What a popup reports while it lives.
 */
interface XPopupCallback {
    fun onCreated(view: BasePopupView)

    fun beforeShow(view: BasePopupView)

    fun onShow(view: BasePopupView)

    fun onDismiss(view: BasePopupView)

    fun beforeDismiss(view: BasePopupView)

    /**
     * Returns true when the back press is handled here, so the popup does not dismiss.
     */
    fun onBackPressed(view: BasePopupView): Boolean

    /**
     * state is the keyboard height, 0 when it is hidden.
     */
    fun onKeyBoardStateChanged(view: BasePopupView, state: Int)

    fun onDrag(view: BasePopupView, value: Int, percent: Float, upOrLeft: Boolean)

    fun onClickOutside(view: BasePopupView)
}
