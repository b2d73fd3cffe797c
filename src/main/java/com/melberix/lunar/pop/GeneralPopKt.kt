@file:JvmName("GeneralPopKt")

package com.melberix.lunar.pop

import android.content.Context
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.PopupOptions

/**
 * Every option is required here, and both title and content are shown. A null button callback
 * makes that button just dismiss.
 */
fun showTitleContentAndTwoBtnPop(
    context: Context,
    title: String?,
    content: String?,
    leftBtnText: String?,
    rightBtnText: String?,
    leftBtnClick: ((BasePopupView) -> Unit)?,
    rightBtnClick: ((BasePopupView) -> Unit)?,
    autoDismiss: Boolean,
    dismissOnTouchOutside: Boolean,
    showClose: Boolean
) {
    CvPopup.with(context).config(
        PopupOptions().dismissOnTouchOutside(dismissOnTouchOutside)
    ).asCustom(
        GeneralPop(context).titleText(title).contentText(content)
            .leftText(leftBtnText).rightText(rightBtnText)
            .listenLeftClick(leftBtnClick).listenRightClick(rightBtnClick)
            .dismissWhenClickBtn(autoDismiss).showClose(showClose)
    ).show()
}

/**
 * The title is hidden. dismissOnBackPressed sits between the two click parameters, so pass the
 * right-button callback by name.
 */
fun showContentAndTwoBtnPop(
    context: Context,
    content: String?,
    leftBtnText: String?,
    rightBtnText: String?,
    leftBtnClick: ((BasePopupView) -> Unit)? = null,
    dismissOnBackPressed: Boolean = true,
    rightBtnClick: ((BasePopupView) -> Unit)? = null,
    autoDismiss: Boolean = true,
    dismissOnTouchOutside: Boolean = false,
    showClose: Boolean = true,
) {
    CvPopup.with(context).config(
        PopupOptions().dismissOnTouchOutside(dismissOnTouchOutside)
            .dismissOnBackPressed(dismissOnBackPressed).hasNavigationBar(false)
            .hasStatusBar(false).isViewMode(true)
    ).asCustom(
        GeneralPop(context).showTitle(false).contentText(content)
            .leftText(leftBtnText).rightText(rightBtnText)
            .listenLeftClick(leftBtnClick).listenRightClick(rightBtnClick)
            .dismissWhenClickBtn(autoDismiss).showClose(showClose)
    ).show()
}

/**
 * The left button is hidden. A null rightBtnClick makes the right button simply dismiss, whatever
 * autoDismiss is.
 */
fun showContentAndOneBtnPop(
    context: Context,
    content: String?,
    rightBtnText: String?,
    rightBtnClick: ((BasePopupView) -> Unit)? = null,
    autoDismiss: Boolean = true,
    dismissOnTouchOutside: Boolean = false,
    showClose: Boolean = true,
) {
    CvPopup.with(context).config(
        PopupOptions().dismissOnTouchOutside(dismissOnTouchOutside).hasNavigationBar(false)
            .hasStatusBar(false).isViewMode(true)
    ).asCustom(
        GeneralPop(context).showTitle(false).contentText(content)
            .showLeft(false).rightText(rightBtnText)
            .listenRightClick(rightBtnClick).dismissWhenClickBtn(autoDismiss).showClose(showClose)
    ).show()
}
