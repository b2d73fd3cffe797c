/*
 * Check-in card listener that hands each clicked CardClickAction to AttendanceUtil, together with
 * the fragment's context and view model, and AttendanceUtil decides how the action is handled.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.zhongcao.attendance.AttendanceUtil
import com.melberix.zhongcao.view.CardClickAction
import com.melberix.zhongcao.view.ZCCheckInCard

private class MineCourseFragmentInitDataCheckInListener(
    private val fragment: MineCourseFragment
) : ZCCheckInCard.OnActionClickListener {
    override fun onClickAction(cardClickAction: CardClickAction) {
        AttendanceUtil.handleClickAction(
            cardClickAction, fragment.context, fragment.viewModule
        )
    }
}
