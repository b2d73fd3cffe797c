/*
 * Collapses the add-WeChat tips card, then shows a success toast saying WeChat is opening.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.TipsCardBean
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

/** 收起添加微信卡片，并提示正在打开微信 */
class ShowWxTipsAction(private val tipsCardInfo: Any,private val fragment: MineCourseFragment): () -> Unit {
    /**
     * tipsCardInfo is typed Any, so it must be a TipsCardBean; otherwise this cast throws and no
     * toast is shown.
     */
    override fun invoke()  {
        (tipsCardInfo as TipsCardBean).currentState = MineCourseFragment.TIPS_CARD_STATE_ADD_WX_COLLAPSED
        fragment.getString(R.string.opening_wx_tips).toastSuccess()
    }
}
