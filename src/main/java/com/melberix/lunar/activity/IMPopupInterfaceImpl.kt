/*
 * Builds and shows a centered confirm/cancel popup through CvPopup for PopupHelper and returns the
 * popup that show() gives back.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.view.View

import cn.melberix.cv.imview.helper.PopupHelper
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup

import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView

// 自定义 Popup 弹窗实现（IMPopupInterface 接口）
// 使用 CvCommonCenterPopupView 作为弹窗内容，回调参数为弹窗视图本身

class IMPopupInterfaceImpl : PopupHelper.IMPopupInterface {
    override fun showCommonPopup(
        context: Context?,
        title: String?,
        content: String?,
        confirmTxt: String?,
        confirmCallback: ((View) -> Unit)?,
        cancelTxt: String?,
        cancelCallback: ((View) -> Unit)?
    ): CustomPopup? {
        // Without a context nothing is built, and the caller gets null.
        if (context == null) return null
        // Back press closes the popup, but touches outside it do not, so the user has to pick a
        // button or go back.
        val popup = CvPopup.with(context)
            .config(
                PopupOptions().hasStatusBar(false)
                    .hasNavigationBar(false)
                    .isViewMode(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
            )
            .asCustom(
                CvCommonCenterPopupView(context).apply {
                    setContent(content)
                    setCancelTxt(cancelTxt)
                    // Cancel only forwards to the caller's callback; unlike confirm, it does not
                    // call dismiss here.
                    setCancelCallback { cancelCallback?.invoke(this) }
                    setConfirmTxt(confirmTxt)
                    setConfirmCallback {
                        confirmCallback?.invoke(this)
                        // Dismiss runs after the caller's confirm callback, so that callback still
                        // sees the popup open.
                        dismiss()
                    }
                }
            ).show()

        return popup
    }
}
