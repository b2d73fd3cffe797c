/*
 * Gives IM views one shared place for popups: a settable IMPopupInterface implementation for
 * dialogs built from a title, content and confirm and cancel actions, and a helper that opens a
 * full-screen image preview.
 */
package cn.melberix.cv.imview.helper

import android.content.Context
import android.view.View
import cn.melberix.cv.imview.ui.popup.FullscreenPreviewImagePopupView
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup

object PopupHelper {

    /**
     * Starts null, and nothing in this object sets it.
     */
    var imPopupInterface: IMPopupInterface? = null

    interface IMPopupInterface {
        fun showCommonPopup(
            context: Context? = null,
            title: String? = null,
            content: String? = null,
            confirmText: String? = null,
            onConfirm: ((View) -> Unit)? = null,
            cancelText: String? = null,
            onCancel: ((View) -> Unit)? = null,
        ): CustomPopup?
    }

    fun showFullscreenImageDialog(context: Context?, url: String) {
        // A null context shows nothing; otherwise the preview covers the screen with the status
        // and navigation bars hidden.
        context?.let {
            CvPopup.with(it)
                .config(
                    PopupOptions()
                        .isViewMode(true)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                )
                .asCustom(FullscreenPreviewImagePopupView(it, url))
                .show()
        }
    }
}
