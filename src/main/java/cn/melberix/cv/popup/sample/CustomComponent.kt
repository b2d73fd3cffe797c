package cn.melberix.cv.popup.sample

import android.view.View
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPriority
import cn.melberix.cv.popup.interfaces.PopupComponent
import cn.melberix.cv.popup.interfaces.PopupContext

class CustomComponent(
    private val customView: BasePopupView,
    private val popupOptions: PopupOptions?,
    private val priority: PopupPriority
) : PopupComponent {
    private var popupContext: PopupContext<*>? = null

    private var onDismissListener: (() -> Unit)? = null

    override fun priority(): PopupPriority = priority

    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.onDismissListener = onDismissListener
    }

    override fun show() {
        // Without a context nothing is shown and popupContext stays null, so dismiss() does
        // nothing.
        customView.context?.let { context ->
            val options = popupOptions ?: PopupOptions()
            val callback = options.onDismissCallback
            // The caller's dismiss callback is wrapped so this component's listener runs first and
            // the original runs after it; the popup reads the options when it is built, and the
            // caller's callback is then put back, so another show does not wrap the wrapper.
            options.onDismissCallback = { view: View ->
                onDismissListener?.invoke()
                callback?.invoke(view)
            }
            popupContext = CvPopup.with(context)
                .config(options)
                .asCustom(customView)
                .show()
            options.onDismissCallback = callback
        }
    }

    override fun dismiss() {
        popupContext?.dismiss()
    }
}
