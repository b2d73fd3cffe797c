/*
 * Forwards the top quit menu's actions to the fragment and then dismisses the menu. Each action
 * runs in runCatching, so exceptions are swallowed. Because dismiss comes last, a throwing action
 * leaves the menu open. The settings click does nothing.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.view.BcmQuitTopPopupView

/**
 * 顶部退出菜单回调
 * 实现 BcmQuitCallback 接口
 */
internal class TopQuitMenuCallback(
    private val fragment: CSKidsFragment
) : BcmQuitTopPopupView.BcmQuitCallback {

    override fun bcmQuit(view: View) {
        runCatching {
            fragment.clickQuite()
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun bcmQuitSubmit(view: View) {
        runCatching {
            fragment.clickSubmit()
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun bcmQuitShare(view: View) {
        runCatching {
            fragment.clickShare()
            fragment.topQuitMenu.dismiss()
        }.exceptionOrNull()?.localizedMessage
    }

    /**
     * Opens the redo confirmation and hides its dialog's navigation bar, if the dialog exists,
     * before closing the menu.
     */
    override fun bcmQuitRedo(view: View) {
        runCatching {
            fragment.redoConfirmPopup.show()
            fragment.redoConfirmPopup.dialog?.hideNavigationBar()
            fragment.topQuitMenu.dismiss()
        }
    }

    override fun onClickSetting(view: View) {
        // 暂无处理
    }
}
