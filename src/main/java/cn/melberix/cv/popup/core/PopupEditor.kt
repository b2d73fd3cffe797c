package cn.melberix.cv.popup.core

import android.content.Context
import cn.melberix.cv.popup.sample.CustomPopup

/**
 * Built by CvPopup.with: takes the options, then the popup view to show with them.
 */
class PopupEditor(context: Context) {
    private var options: PopupOptions? = null

    fun config(options: PopupOptions): PopupEditor {
        this.options = options
        return this
    }

    fun asCustom(popupView: BasePopupView?): CustomPopup = CustomPopup(popupView, options ?: PopupOptions())
}
