/*
 * Sets the captured tips card to TIPS_CARD_STATE_ADD_WX_EXPEND each time this no-argument callback
 * runs.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.TipsCardBean

private class MineCourseFragmentOpenCardLambda(private val tipsCard: TipsCardBean) :
    () -> Unit {
    override fun invoke() {
        tipsCard.currentState = MineCourseFragment.TIPS_CARD_STATE_ADD_WX_EXPEND
    }
}
