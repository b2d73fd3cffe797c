/*
 * Callback that collapses the add-WX tips card and then shows a success toast built from the
 * opening_wx_tips string.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

private class MineCourseFragmentInitListenerWxLambda(private val tipsCardInfo: Any?, private val fragment: MineCourseFragment) :
    () -> Unit {
    override fun invoke() {
        // tipsCardInfo must be a non-null TipsCardBean, because otherwise the cast throws before
        // any toast is shown.
        run {
            (tipsCardInfo as TipsCardBean).currentState = MineCourseFragment.TIPS_CARD_STATE_ADD_WX_COLLAPSED
            toastSuccess(fragment.getString(R.string.opening_wx_tips))
        }
    }
}
