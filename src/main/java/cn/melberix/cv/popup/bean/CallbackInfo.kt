package cn.melberix.cv.popup.bean

import cn.melberix.cv.popup.core.BasePopupView

/**
 * The lambdas a popup calls at each step of its life; a null one is skipped.
 */
class CallbackInfo {
    var onCreatedCallback: ((BasePopupView) -> Unit)? = null
    var beforeShowCallback: ((BasePopupView) -> Unit)? = null
    var onShowCallback: ((BasePopupView) -> Unit)? = null
    var onDismissCallback: ((BasePopupView) -> Unit)? = null
    var beforeDismissCallback: ((BasePopupView) -> Unit)? = null
    var onBackPressedCallback: ((BasePopupView) -> Boolean)? = null
    var onKeyBoardStateChangedCallback: ((BasePopupView, Int) -> Unit)? = null
    var onDragCallback: ((BasePopupView, Int, Float, Boolean) -> Unit)? = null
    var onClickOutsideCallback: ((BasePopupView) -> Unit)? = null
}
