/*
 * When the submit-success popup is shown, reports a share-entrance exposure with type "2" and the
 * lesson's courseId, and only does so if lessonInfo exists.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.sdk.stat.CmHelper
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SubmitSuccessShowCallback(private val interactFragment: InteractFragment) : SimpleCallback() {
    override fun onShow(basePopupView: BasePopupView?) {
        interactFragment.lessonInfo?.let {
            CmHelper.sendShareEntranceExpose(interactFragment.requireContext(), "2",
                it.courseId)
        }
    }
}
