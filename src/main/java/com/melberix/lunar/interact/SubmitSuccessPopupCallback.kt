/*
 * When the submit-success popup shows, reports a share-entrance exposure with "2" and the lesson's
 * course id. Nothing is sent while lessonInfo is null.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.sdk.stat.CmHelper
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class SubmitSuccessPopupCallback(private val interactFragment: InteractFragment) : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        if (interactFragment.lessonInfo == null) {
            return
        }
        CmHelper.sendShareEntranceExpose(interactFragment.requireContext(), "2", interactFragment.lessonInfo!!.courseId)
    }
}
