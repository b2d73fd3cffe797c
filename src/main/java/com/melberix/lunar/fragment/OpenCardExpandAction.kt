/*
 * No-argument callback that sets the given tips card to its expanded add-WeChat state.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.TipsCardBean

/** 展开微信卡片 */
class OpenCardExpandAction(private val bean:TipsCardBean): ()->Unit{
    override fun invoke()  {
        bean.currentState = MineCourseFragment.TIPS_CARD_STATE_ADD_WX_EXPEND
    }
}
