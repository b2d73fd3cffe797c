/*
 * Shows the submit popup for type 3 and the cover popup for any other type, then hides the
 * navigation bar of that popup's dialog.
 */
package com.melberix.lunar.coursemodule.step

internal class SubmitOrCoverCallback(private val fragment: CSNemoFragment) : (Int) -> Unit {
    override fun invoke(type: Int) {
        if (type == 3) {
            // 弹窗显示后隐藏导航栏
            fragment.submitPopup.show()
            fragment.submitPopup.dialog?.hideNavigationBar()
        } else {
            fragment.coverPopup.show()
            fragment.coverPopup.dialog?.hideNavigationBar()
        }
    }
}
