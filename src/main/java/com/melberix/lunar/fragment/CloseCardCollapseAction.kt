/*
 * No-argument callback that marks the given tips card as collapsed.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.TipsCardBean

/** 点击叉号，收起卡片 */
class CloseCardCollapseAction(private val bean: TipsCardBean): ()->Unit{
    override fun invoke()  {
        bean.currentState = MineCourseFragment.TIPS_CARD_STATE_ADD_WX_COLLAPSED
    }
}
