/*
 * Manages the popups of a CSBoxFragment: a general two-button dialog rebuilt on every request, and
 * a redo confirmation built once and reused. Both are made with XPopup in its fragment's context.
 * They cannot be closed by back press or an outside touch, and each button dismisses the popup
 * before running the caller's action. onPause closes any visible general dialog, and onDestroy
 * releases the redo popup and its action.
 */
package com.melberix.lunar.coursemodule

import android.view.View

import com.melberix.lunar.coursemodule.step.CSBoxFragment
import com.melberix.lunar.dialog.pop.CommonCenterPopupView
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class CSBoxController(private val fragment: CSBoxFragment) {
    /**
     * The action for the latest checkSureRedo call, run when redo is confirmed.
     */
    private var mRedoCall: (() -> Unit)? = null


    /**
     * Holds only the most recent general dialog, since each showCommonDialog call overwrites it.
     */
    private var commonPop: BasePopupView? = null

    fun onResume() {

    }

    fun onPause() {
        if (commonPop?.isShow == true) {
            commonPop?.dismiss()
        }
    }

    fun onDestroy() {
        runCatching {
            redoConfirmPopup?.destroy()
            mRedoCall = null
        }
    }

    fun showCommonDialog(
        title: String? = null,
        contentStr: String,
        leftBtnStr: String,
        cancelCall: ((View) -> Unit)? = null,
        rightBtnStr: String,
        confirmCall: ((View) -> Unit)? = null
    ) {
        // With no context, for example when the fragment is detached, nothing is shown and
        // commonPop keeps its previous popup.
        fragment.context?.let {
            commonPop = XPopup.Builder(it)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(CommonCenterPopupView(it).apply {
                    setTitle(title)
                    setContent(contentStr)
                    setCancelTxt(leftBtnStr)
                    // The popup is dismissed before the caller's callback receives the clicked
                    // view.
                    setCancelCallback {
                        dismiss()
                        cancelCall?.invoke(it)
                    }
                    setConfirmTxt(rightBtnStr)
                    setConfirmCallback {
                        dismiss()
                        confirmCall?.invoke(it)
                    }
                })
                .show()
        }
    }

    /**
     * Built on first access. If the fragment had no context at that moment, the value stays null
     * for this controller's lifetime and checkSureRedo shows nothing.
     */
    private val redoConfirmPopup by lazy {
        fragment.context?.let {
            XPopup.Builder(it)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(CommonCenterPopupView(it).apply {
                    setContent(
                        string(
                            if (fragment.isSupportEngineerCourse()) {
                                R.string.bcm_reset_tips2
                            } else {
                                R.string.bcm_reset_tips
                            }
                        )
                    )
                    setCancelTxt(string(R.string.cancel))
                    setConfirmTxt(context.getString(R.string.bcm_redo))
                    setConfirmCallback {
                        dismiss()
                        mRedoCall?.invoke()
                    }
                })
        }
    }

    /**
     * 重做弹框
     */
    fun checkSureRedo(call: (() -> Unit)?) {
        // Stored before showing, so confirming always runs the latest action; with a null action,
        // confirm only dismisses the popup.
        mRedoCall = call
        redoConfirmPopup?.show()
    }
}
