/*
 * Shows a popup only when neither it nor the last one shown is on screen, and keeps a reference so
 * dismissProtectPopup can close it.
 */
package com.melberix.eye_protect

import cn.melberix.cv.popup.core.BasePopupView

/**
 * 护眼提示弹窗：同一时间只显示一个，过近时显示，恢复安全距离时关闭
 */
class EyeProtectPopupHelper {
    private var showingPopup: BasePopupView? = null

    fun showProtectPopup(popup: BasePopupView) {
        if (popup.isShow) return
        if (showingPopup?.isShow == true) return
        showingPopup = popup
        popup.show()
    }

    fun dismissProtectPopup() {
        showingPopup?.dismiss()
        showingPopup = null
    }
}
