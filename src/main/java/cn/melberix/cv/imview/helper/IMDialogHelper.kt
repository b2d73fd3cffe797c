/*
 * Shows a resend confirmation through the host popup hook. If no hook is registered, nothing
 * appears and onConfirm never runs.
 */
package cn.melberix.cv.imview.helper

import android.view.View

/**
 * 重发确认弹窗，样式由宿主的 PopupHelper.imPopupInterface 提供
 */
class IMDialogHelper(private val view: View) {
    fun show(title: String?, onConfirm: () -> Unit) {
        PopupHelper.imPopupInterface?.showCommonPopup(
            view.context, title, "确定重新发送这条消息吗？", "重发", { onConfirm() }, "取消", null
        )
    }
}
