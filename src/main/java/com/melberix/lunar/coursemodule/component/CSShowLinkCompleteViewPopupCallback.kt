/*
 * Adjusts the course comment dialog so its content is not hidden under a display notch. Once the
 * dialog is created, after layout it compares the dialog's visible frame with the notch info from
 * the hosting Activity. When the first notch rect's right edge is positive and the frame starts at
 * x = 0, the dialog gets a left padding of that width.
 */
package com.melberix.lunar.coursemodule.component

import android.app.Activity
import android.graphics.Rect

import com.melberix.creativecenter.utils.NotchScreenManager
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class CSShowLinkCompleteViewPopupCallback(private val courseView: CSShowLinkCompleteView) : SimpleCallback() {

    override fun onCreated(basePopupView: BasePopupView?) {
        val dialog = (basePopupView as? LiveCommentDialogKt) ?: return
        // Posting defers the check until the dialog has been attached and laid out, so the visible
        // display frame is meaningful.
        dialog.post {
            val window = Rect()
            dialog.getWindowVisibleDisplayFrame(window)
            // Any exception from the notch query is caught and logged; a context that is not an
            // Activity is passed as null.
            runCatching {
                NotchScreenManager.getInstance().getNotchInfo(courseView.context as? Activity) {
                    val rects = it.notchRects

                    if (it.hasNotch && rects != null && rects.size > 0) {
                        val paddingLeft = rects[0].right
                        // A left edge of 0 means the frame is not already inset, so padding is
                        // added only where the notch would overlap.
                        if (paddingLeft > 0 && window.left == 0) {
                            dialog.setPadding(paddingLeft, 0, 0, 0)
                        }
                    }
                }
            }.onFailure {
                log("获取刘海屏高度失败")
            }
        }
    }
}
