/*
 * Wraps an optional BasePopupView for the PopupContext API. Construction stores the options' popup
 * info, read with the view's context, in the view. show closes a popup that is already open before
 * showing it again. With a null view, nothing is shown and isShow reports false.
 */
package cn.melberix.cv.popup.sample

import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.interfaces.PopupContext

class CustomPopup(
    val popupView: BasePopupView?,
    private val popupOptions: PopupOptions
) : PopupContext<CustomPopup> {
    init {
        popupView?.run {
            popupInfo = popupOptions.getPopupInfo(popupView.context)
        }
    }

    fun show(): CustomPopup {
        if (isShow()) dismiss()
        popupView?.show()
        return this
    }

    override fun dismiss() {
        popupView?.dismiss()
    }

    fun isShow(): Boolean {
        return popupView?.isShow == true
    }
}
